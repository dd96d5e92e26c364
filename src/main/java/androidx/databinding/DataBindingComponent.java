package androidx.databinding;

/**
 * The binding component that the data-binding compiler generates; this project has no instance
 * binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
