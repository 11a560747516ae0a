// Stand-in for androidx.databinding:databinding-runtime (not served here): DataBindingComponent.
package androidx.databinding;

/** Supplies a layout's binding adapters; the app's layouts use none, so it is passed as null. */
public interface DataBindingComponent {
}
