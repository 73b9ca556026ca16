// Stand-in for Sable's dev.ryanhcode.sable.Sable (not the real class).
package dev.ryanhcode.sable;

public final class Sable {
    public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();
}
