// Stand-in for the Android desugaring library's j$.util.function.Consumer: the contract of java.util.function.Consumer.
package j$.util.function;

public interface Consumer<T> {
    void accept(T t);

    default Consumer<T> andThen(Consumer<? super T> after) {
        return Consumer$_CC.$default$andThen(this, after);
    }
}
