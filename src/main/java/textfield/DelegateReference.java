package textfield;

/**
 * Refers to a delegate; two references are equal when their targets are.
 */
public final class DelegateReference {
    public final Object target;

    public DelegateReference(Object target) {
        this.target = target;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DelegateReference && java.util.Objects.equals(target, ((DelegateReference) other).target);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(target);
    }
}
