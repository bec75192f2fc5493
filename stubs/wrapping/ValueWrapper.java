// Stand-in for the ad SDK's object wrapper passed to its settings service.
package wrapping;

public final class ValueWrapper<T> {
    public final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }
}
