// Stand-in for the androidx data-binding runtime (not served): the component passed to bindings.
// The project's layouts use only static binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
