package binding;

/**
 * A holder whose kind fixes what slotA and slotB hold. Kind 4 hands a wrapper the matching primitive
 * registry (slotA) and the wrapper itself (slotB).
 */
public final class Binding {
    public final int kind;
    public final Object slotA;
    public final Object slotB;

    public Binding(int kind, Object valueA, Object valueB) {
        this.kind = kind;
        this.slotA = valueA;
        this.slotB = valueB;
    }
}
