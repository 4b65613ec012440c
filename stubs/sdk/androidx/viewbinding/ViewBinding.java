// Stand-in for androidx.viewbinding (not served by the registry): the two types that the
// generated *Binding classes use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
