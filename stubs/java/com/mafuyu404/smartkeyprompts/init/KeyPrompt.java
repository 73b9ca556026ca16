// Stand-in for SmartKeyPrompts' com.mafuyu404.smartkeyprompts.init.KeyPrompt (not the real class).
package com.mafuyu404.smartkeyprompts.init;

public class KeyPrompt {
    public String group;
    public String key;
    public String desc;
    public String keyAlias;

    public KeyPrompt(String group, String key, String desc, boolean isCustom, String keyAlias) {
        this.group = group;
        this.key = key;
        this.desc = desc;
        this.keyAlias = keyAlias;
    }

    public KeyPrompt toGroup(String group) {
        this.group = group;
        synchronized (HUD.KeyPromptList) {
            if (!HUD.KeyPromptList.contains(this)) HUD.KeyPromptList.add(this);
        }
        return this;
    }
}
