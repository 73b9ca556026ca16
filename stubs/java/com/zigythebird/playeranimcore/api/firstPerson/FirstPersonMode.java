// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode (not the real class).
package com.zigythebird.playeranimcore.api.firstPerson;

public enum FirstPersonMode {
    /**
     * Unlike the library's enum, this one declares no constants.
     */
    ;

    // The host renders players in third person only.
    public static boolean isFirstPersonPass() {
        return false;
    }
}
