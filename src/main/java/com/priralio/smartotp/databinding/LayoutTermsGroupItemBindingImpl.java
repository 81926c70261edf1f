/*
 * Keeps the terms-group row in step with a TermGroupItem in both directions. setItem and
 * property-change callbacks only set bits in dirtyFlags and request a rebind. executeBindings
 * later snapshots and clears those bits, reads the item, and updates only the views whose bits are
 * set. Bit 0x1 means a new item, 0x2 and 0x4 mean the item reported property ids 1 and 4, and 0x8
 * means a full refresh. Checkbox toggles flow back to the item through checkedListener.
 */
package com.priralio.smartotp.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.common.terms.TermGroupItem;

public class LayoutTermsGroupItemBindingImpl extends LayoutTermsGroupItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only the expand-arrow container is located by id; the value 4 is its slot in the bindings
    // array that mapBindings fills.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fl_expand_arrow, 4);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final ImageView expandArrow;
  /**
   * Attached to the checkbox only during a full refresh. It copies the checked state back with
   * setAgree and does nothing while no item is bound.
   */
  private InverseBindingListener checkedListener = new InverseBindingListener() {

    @Override
    public void onChange() {
      // Inverse of item.isAgree()
      boolean itemAgree = cbTermAgree.isChecked();
      // item != null
      boolean itemJavaLangObjectNull = false;

      itemJavaLangObjectNull = (item) != (null);
      if (itemJavaLangObjectNull) {


        item.setAgree(((boolean) (itemAgree)));
      }
    }
  };

  /**
   * Starts with every bit set until the constructor calls invalidateAll; every read and write is
   * guarded by a lock on this instance.
   */
  private long dirtyFlags = -1L;

  public LayoutTermsGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: 0 root, 1 checkbox, 2 title, 3 arrow image, 4 the arrow container.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LayoutTermsGroupItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the count of observed local fields; only the item occupies slot 0.
    super(bindingComponent, root, 1
        , (AppCompatCheckBox) bindings[1]
        , (FrameLayout) bindings[4]
        , (TextView) bindings[2]
        );
    this.cbTermAgree.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.expandArrow = (ImageView) bindings[3];
    this.expandArrow.setTag(null);
    this.tvTermTitle.setTag(null);
    setRootTag(root);
    // Queues the first bind with the full-refresh bit, which also installs the checkbox listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigned rather than OR-ed, because 0x8 alone already selects every view update: each
        // mask in executeBindings includes it.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 5 is the variable id for item; any other id is rejected by returning false.
    if (5 == variableId) {
      setItem((TermGroupItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable TermGroupItem Item) {
    // Moves property-change observation from the old item to the new one in local slot 0, so later
    // notifications reach onFieldChange.
    updateRegistration(0, Item);
    this.item = Item;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return updateItemFlags((TermGroupItem) object, fieldId);
    }
    return false;
  }
  /**
   * fieldId 0 marks every property as changed and is treated like a new item; 1 refreshes the
   * checkbox and 4 the arrow. Other ids return false and schedule no rebind.
   */
  private boolean updateItemFlags(TermGroupItem Item, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 4) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so bits set while binding runs queue another pass
      // instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    TermGroupItem item = this.item;
    Drawable expandArrowAndroidXAppCompatResourcesGetDrawableExpandArrowContextIcoArrowListSmallDownExpandArrowContextIcoArrowListSmallUp = null;
    CharSequence itemGetTitleContextStringItemTitleIdResourceInt0 = null;
    boolean itemAgree = false;

    // Example: after setItem only 0x1 is set, so masks 0xd, 0x9 and 0xb all match and every view
    // is refreshed. After a property 4 change only 0x4 is set, so only 0xd matches and just the
    // arrow is redrawn.
    if ((dirtyFlags & 0xfL) != 0) {


        if ((dirtyFlags & 0xdL) != 0) {
                    // item.isExpand()
                    boolean itemExpand = false;
                    if ((dirtyFlags & 0xdL) != 0) {
                        if (item != null) {
                            // read item.isExpand()
                            itemExpand = item.isExpand();
                        }
                        if((dirtyFlags & 0xdL) != 0) {
                            if(itemExpand) {
                                    dirtyFlags |= 0x20L;
                            }
                            else {
                                    dirtyFlags |= 0x10L;
                            }
                        }


                        // read AppCompatResources.getDrawable(expandArrow.getContext(), item.isExpand() ? R.drawable.ico_arrow_list_small_up : R.drawable.ico_arrow_list_small_down)
                        expandArrowAndroidXAppCompatResourcesGetDrawableExpandArrowContextIcoArrowListSmallDownExpandArrowContextIcoArrowListSmallUp = AppCompatResources.getDrawable(expandArrow.getContext(), itemExpand ? R.drawable.ico_arrow_list_small_up : R.drawable.ico_arrow_list_small_down);
                    }
        }
        if ((dirtyFlags & 0x9L) != 0) {
                    // item.getTitle(getRoot().getContext()) != null
                    boolean itemGetTitleContextJavaLangObjectNull = false;
                    // item != null
                    boolean itemJavaLangObjectNull = false;
                    // item.getTitle(getRoot().getContext())
                    CharSequence itemGetTitleContext = null;
                    // item
                    TermGroupItem item_1 = item;
                    // getRoot().getContext()
                    android.content.Context rootGetContext = null;
                    // getRoot()
                    View root = getRoot();

                    // The title stays null when the item is null or getTitle returns null, which
                    // clears the TextView.
                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {




                        // read getRoot().getContext()
                        rootGetContext = root.getContext();

                        itemGetTitleContext = item_1.getTitle(rootGetContext);


                        itemGetTitleContextJavaLangObjectNull = (itemGetTitleContext) != (null);
                    }
                if(itemGetTitleContextJavaLangObjectNull) {
                            // read item.getTitle(getRoot().getContext())
                            itemGetTitleContextStringItemTitleIdResourceInt0 = itemGetTitleContext;
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {
                    // item != null
                    boolean itemJavaLangObjectNull = false;


                    // A null item leaves itemAgree false, which unchecks the box.
                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        // read item.isAgree()
                        itemAgree = item.isAgree();
                    }
        }
    }
    if ((dirtyFlags & 0xbL) != 0) {

        // setChecked skips the write when the state already matches, which keeps the inverse
        // listener from looping back into setAgree.
        CompoundButtonBindingAdapter.setChecked(this.cbTermAgree, itemAgree);
    }
    if ((dirtyFlags & 0x8L) != 0) {

        // The plain change listener is passed as null; only the inverse listener is attached, once
        // per full refresh.
        CompoundButtonBindingAdapter.setListeners(this.cbTermAgree, (null), checkedListener);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        ImageViewBindingAdapter.setImageDrawable(this.expandArrow, expandArrowAndroidXAppCompatResourcesGetDrawableExpandArrowContextIcoArrowListSmallDownExpandArrowContextIcoArrowListSmallUp);
    }
    if ((dirtyFlags & 0x9L) != 0) {

        TextViewBindingAdapter.setText(this.tvTermTitle, itemGetTitleContextStringItemTitleIdResourceInt0);
    }
  }

}
