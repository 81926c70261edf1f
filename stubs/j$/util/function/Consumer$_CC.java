// Stand-in for the Android desugaring library's j$.util.function.Consumer$-CC: Consumer's default method as a static one.
package j$.util.function;

public final class Consumer$_CC {
    private Consumer$_CC() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Consumer $default$andThen(Consumer self, Consumer after) {
        if (after == null) throw new NullPointerException();
        return t -> {
            self.accept(t);
            after.accept(t);
        };
    }
}
