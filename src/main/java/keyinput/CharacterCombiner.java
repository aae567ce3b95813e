package keyinput;

import android.view.KeyCharacterMap;

/**
 * Joins dead-key accents to the character typed after them.
 */
public final class CharacterCombiner {
    private int combiningCharacter;

    /**
     * A code point flagged COMBINING_ACCENT keeps its accent, joined to one already kept, and gives it.
     * The next plain code point is joined to the kept accent where that makes a character, and the
     * accent is dropped.
     */
    public Character combine(int codePoint) {
        char complete = (char) codePoint;
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            combiningCharacter = combiningCharacter == 0 ? accent : KeyCharacterMap.getDeadChar(combiningCharacter, accent);
            complete = (char) combiningCharacter;
        } else if (combiningCharacter != 0) {
            int combined = KeyCharacterMap.getDeadChar(combiningCharacter, codePoint);
            if (combined > 0) {
                complete = (char) combined;
            }
            combiningCharacter = 0;
        }
        return complete;
    }
}
