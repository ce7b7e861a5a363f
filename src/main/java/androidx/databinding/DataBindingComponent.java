package androidx.databinding;

/**
 * Written by hand in the shape the data binding compiler generates: the app declares no binding
 * adapters that need a component, so the interface has no members.
 */
public interface DataBindingComponent {
}
