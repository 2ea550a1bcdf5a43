package androidx.databinding;

/**
 * The data-binding compiler generates this interface into each app, with one getter for each
 * class that holds binding adapters; it is in no library. This app has no binding adapters, so it
 * is empty, written here as the compiler would have left it.
 */
public interface DataBindingComponent {
}
