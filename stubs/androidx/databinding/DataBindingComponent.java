// Stand-in for AndroidX data binding: the per-binding adapter component (this app binds with static adapters only).
package androidx.databinding;

public interface DataBindingComponent {
}
