// Stand-in for SmartKeyPrompts' com.mafuyu404.smartkeyprompts.init.HUD (not the real class): the prompt lists (not drawn).
package com.mafuyu404.smartkeyprompts.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HUD {
    public static final List<KeyPrompt> KeyPromptList = Collections.synchronizedList(new ArrayList<>());
    public static final List<KeyPrompt> KeyPromptCache = Collections.synchronizedList(new ArrayList<>());
}
