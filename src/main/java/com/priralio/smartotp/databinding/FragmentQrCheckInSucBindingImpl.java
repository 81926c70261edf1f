/*
 * Keeps the views of fragment_qr_check_in_suc in step with four LiveData properties of
 * QRCheckInAuthViewModel: refresh visibility, personal security number, QR bitmap and remaining
 * millis. Each property owns one observer slot (0 to 3) and one dirty bit (0x1, 0x2, 0x4, 0x8),
 * while setModel sets 0x10 and invalidateAll sets 0x20. onFieldChange and setModel only raise bits
 * and request a rebind. Later, executeBindings takes and clears the bits under the lock, re-reads
 * only the properties whose masks match, re-registers their observers and pushes the values to the
 * views. A null model or LiveData value reaches the views as null, false or GONE.
 */
package com.priralio.smartotp.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInAuthViewModel;

/**
 * fragment_qr_check_in_suc.xml DataBindingUtil 사용을 위한 바인딩 클래스 생성.
 */
@SuppressWarnings("unchecked")
public class FragmentQrCheckInSucBindingImpl extends FragmentQrCheckInSucBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Maps view ids to slots in the array that mapBindings builds; slots 5 to 14 are found by id
	 * here, and the private constructor casts each slot to the type of its view.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		// This id is a raw number instead of an R.id constant. It must stay mapped to slot 5,
		// which the constructor casts to cancelButton.
		sViewsWithIds.put(2131362408, 5);
		sViewsWithIds.put(R.id.titleText, 6);
		sViewsWithIds.put(R.id.space_title_right, 7);
		sViewsWithIds.put(R.id.firstLabel, 8);
		sViewsWithIds.put(R.id.secondLabel, 9);
		sViewsWithIds.put(R.id.thirdLabel, 10);
		sViewsWithIds.put(R.id.fifthLabel, 11);
		sViewsWithIds.put(R.id.fourthLabel, 12);
		sViewsWithIds.put(R.id.secondButton, 13);
		sViewsWithIds.put(R.id.firstButton, 14);
	}

	/**
	 * Held only in this subclass with no public field; executeBindings writes text and background
	 * tint to securityNumberText.
	 */
	@NonNull
	private final ConstraintLayout rootLayout;

	@NonNull
	private final TextView securityNumberText;

	/**
	 * Pending-update bit set, guarded by synchronized(this); it starts as -1L with all bits set,
	 * but the constructor's invalidateAll replaces it with 0x20 before any binding runs.
	 */
	private long dirtyFlags = -1L;

	public FragmentQrCheckInSucBindingImpl(@Nullable DataBindingComponent bindingComponent
		,	@NonNull View root) {
		// 15 is the size of the bindings array, matching slots 0 to 14 read by the private
		// constructor.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
	}

	private FragmentQrCheckInSucBindingImpl(DataBindingComponent bindingComponent, View root
		,	Object[] bindings) {
		// The 4 is the number of LiveData observer slots, matching cases 0 to 3 in onFieldChange.
		// Slots 0 to 4 have no entry in sViewsWithIds, so mapBindings reaches those views without
		// ids, and their tags are reset to null below once mapped.
		super(bindingComponent, root, 4
			,	(Button) bindings[14]
			,	(Button) bindings[13]
			,	(ConstraintLayout) bindings[4]
			,	(ImageButton) bindings[5]
			,	(ImageView) bindings[1]
			,	(TextView) bindings[8]
			,	(TextView) bindings[9]
			,	(TextView) bindings[2]
			,	(TextView) bindings[10]
			,	(TextView) bindings[12]
			,	(TextView) bindings[11]
			,	(Space) bindings[7]
			,	(TextView) bindings[6]);
		this.qrLayout.setTag(null);
		this.qrImage.setTag(null);
		// initialize rootLayout
		this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		// initialize securityNumberText
		this.securityNumberText = (TextView) bindings[3];
		this.securityNumberText.setTag(null);
		this.remainTimeText.setTag(null);
		// Records this binding on the root view.
		setRootTag(root);
		// Schedules the first binding pass so every view, including the one-time tint, receives
		// its initial values.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs 0x20. Every mask in executeBindings includes 0x20, so this
			// one bit makes all sections run: for example, 0x31 & 0x20 and 0x38 & 0x20 are both
			// nonzero.
			dirtyFlags = 0x20L;
		}

		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True from construction until executeBindings clears the flags, and again whenever a
			// change raises a bit.
			return dirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Variable id 6 is the id that setModel reports through notifyPropertyChanged; any other
		// id returns false to show it was not handled, and a non-model object passed with id 6
		// fails the cast with ClassCastException.
		if (6 == variableId) {
			setModel((QRCheckInAuthViewModel) variable);
		}
		else {
			variableSet = false;
		}

		return variableSet;
	}

	@Override
	public void setModel(@Nullable QRCheckInAuthViewModel model) {
		this.model = model;

		synchronized (this) {
			// 0x10 is part of all four masks (0x31, 0x32, 0x34, 0x38), so a new model re-reads
			// every LiveData and moves the observers from the old model's LiveData to the new
			// model's.
			dirtyFlags |= 0x10L;
		}

		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

		// localFieldId is the slot passed to updateLiveDataRegistration in executeBindings; an id
		// outside 0 to 3 reports no change.
		switch (localFieldId) {

			case 0 :
				return onQrRefreshVisibilityChanged((MutableLiveData<Boolean>) object, fieldId);
			case 1 :
				return onQrPersonalSecurityNumberChanged((LiveData<String>) object, fieldId);
			case 2 :
				return onQrBitmapChanged((MutableLiveData<Bitmap>) object, fieldId);
			case 3 :
				return onQrRemainMillisChanged((MutableLiveData<Integer>) object, fieldId);

		}

		return false;
	}

	/**
	 * Only fieldId 0, a change of the LiveData value itself, counts: it sets bit 0x1 and returns
	 * true so a rebind follows, and any other id returns false; the three handlers below follow
	 * the same pattern with their own bits.
	 */
	private boolean onQrRefreshVisibilityChanged(MutableLiveData<Boolean> LiveData, int fieldId) {

		switch (fieldId) {

			case 0:
				synchronized (this) {
					dirtyFlags |= 0x1L;
				}
				return true;
		}
		return false;
	}

	private boolean onQrPersonalSecurityNumberChanged(LiveData<String> LiveData, int fieldId) {

		switch (fieldId) {

			case 0:
				synchronized (this) {
					dirtyFlags |= 0x2L;
				}
				return true;
		}
		return false;
	}

	/**
	 * Bit 0x4 only falls inside mask 0x34, so a new bitmap refreshes qrImage alone.
	 */
	private boolean onQrBitmapChanged(MutableLiveData<Bitmap> LiveData, int fieldId) {

		switch (fieldId) {

			case 0:
				synchronized (this) {
					dirtyFlags |= 0x4L;
				}
				return true;
		}
		return false;
	}

	/**
	 * Bit 0x8 only falls inside mask 0x38, so a value change from 5000 to 4000 rewrites just
	 * remainTimeText.
	 */
	private boolean onQrRemainMillisChanged(MutableLiveData<Integer> LiveData, int fieldId) {

		switch (fieldId) {

			case 0:
				synchronized (this) {
					dirtyFlags |= 0x8L;
				}
				return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {

		long dirtyFlags;
		// Copying and clearing under the lock means a change arriving while the views are being
		// updated sets fresh bits and leads to another pass instead of being lost.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		final QRCheckInAuthViewModel model = this.model;
		// Each default is read only under the same mask that computes it, so when a section runs,
		// the value it computed always replaces the default.
		int modelQrRefreshVisibilityViewVISIBLEInt0 = 0;
		String modelQrPersonalSecurityNumberLiveStr = null;
		android.graphics.Bitmap modelQrBitmapLiveValue = null;
		String modelQrRemainMillisLiveValueString = null;
		java.lang.Boolean modelQrRefreshVisibilityLiveValue = null;
		boolean modelQrRefreshVisibilityLiveValueAnd = false;
		java.lang.Integer modelQrRemainMillisLiveValue = null;
		androidx.lifecycle.MutableLiveData<android.graphics.Bitmap> modelQrBitmapLive = null;
		androidx.lifecycle.MutableLiveData<java.lang.Integer> modelQrRemainMillisLive = null;
		androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelQrRefreshVisibilityLive = null;
		androidx.lifecycle.LiveData<java.lang.String> modelQrPersonalSecurityNumberLive = null;

		// 0x3f covers bits 0x1 through 0x20, so nothing is read when no bit in that range is set.
		if ((dirtyFlags & 0x3fL) != 0) {



			if ((dirtyFlags & 0x31L) != 0) {

					if (model != null) {
						// read model.qrRefreshVisibility
						modelQrRefreshVisibilityLive = model.getQrRefreshVisibility();
					}
					// Runs even when the LiveData is null, which releases any observer that slot 0
					// held for a previous model.
					updateLiveDataRegistration(0, modelQrRefreshVisibilityLive);


					if (modelQrRefreshVisibilityLive != null) {
						// read model.qrRefreshVisibility.getValue()
						modelQrRefreshVisibilityLiveValue = modelQrRefreshVisibilityLive.getValue();
					}


					// read ViewDataBinding.safeUnbox(model.qrRefreshVisibility.getValue())
					modelQrRefreshVisibilityLiveValueAnd = ViewDataBinding.safeUnbox(modelQrRefreshVisibilityLiveValue);
				if((dirtyFlags & 0x31L) != 0) {
					if(modelQrRefreshVisibilityLiveValueAnd) {
							dirtyFlags |= 0x80L;
						}
						else {
							dirtyFlags |= 0x40L;
						}
				}


					// safeUnbox turns a null Boolean into false, so an unset value hides qrLayout
					// with GONE; true gives VISIBLE.
					modelQrRefreshVisibilityViewVISIBLEInt0 = modelQrRefreshVisibilityLiveValueAnd ? View.VISIBLE : View.GONE;
			}
			if ((dirtyFlags & 0x32L) != 0) {

					if (model != null) {
						// read model.qrPersonalSecurityNumber
						modelQrPersonalSecurityNumberLive = model.getQrPersonalSecurityNumber();
					}
					updateLiveDataRegistration(1, modelQrPersonalSecurityNumberLive);


					if (modelQrPersonalSecurityNumberLive != null) {
						// read model.qrPersonalSecurityNumber.getValue()
						modelQrPersonalSecurityNumberLiveStr = modelQrPersonalSecurityNumberLive.getValue();
					}
			}
			if ((dirtyFlags & 0x34L) != 0) {

					if (model != null) {
						// read model.qrBitmap
						modelQrBitmapLive = model.getQrBitmap();
					}
					updateLiveDataRegistration(2, modelQrBitmapLive);


					if (modelQrBitmapLive != null) {
						// read model.qrBitmap.getValue()
						modelQrBitmapLiveValue = modelQrBitmapLive.getValue();
					}
			}
			if ((dirtyFlags & 0x38L) != 0) {

					if (model != null) {
						// read model.qrRemainMillis
						modelQrRemainMillisLive = model.getQrRemainMillis();
					}
					updateLiveDataRegistration(3, modelQrRemainMillisLive);


					if (modelQrRemainMillisLive != null) {
						// read model.qrRemainMillis.getValue()
						modelQrRemainMillisLiveValue = modelQrRemainMillisLive.getValue();
					}



					// A null Integer leaves the text null; otherwise the raw number is shown
					// without formatting, so 4500 becomes "4500".
					if (modelQrRemainMillisLiveValue != null) {
						// read model.qrRemainMillis.getValue().toString()
						modelQrRemainMillisLiveValueString = modelQrRemainMillisLiveValue.toString();
					}
			}
		}
		if ((dirtyFlags & 0x31L) != 0) {
			this.qrLayout.setVisibility(modelQrRefreshVisibilityViewVISIBLEInt0);

		}
		if ((dirtyFlags & 0x34L) != 0) {
			BindAdapters.setImageSource(
				this.qrImage
				, modelQrBitmapLiveValue);

		}
		if ((dirtyFlags & 0x32L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.securityNumberText, modelQrPersonalSecurityNumberLiveStr);

		}
		// Runs only for invalidateAll, from the constructor or an explicit call, and never on
		// model or LiveData changes, since the SRC_IN tint mode and the colorPink1 tint read
		// nothing from the model.
		if ((dirtyFlags & 0x20L) != 0) {
			BindAdapters.setBackgroundTintMode(
				this.securityNumberText
				, android.graphics.PorterDuff.Mode.SRC_IN
			);
			BindAdapters.setBackgroundTint(
				this.securityNumberText
				, getColorFromResource(this.securityNumberText, R.color.colorPink1)
			);

		}
		if ((dirtyFlags & 0x38L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.remainTimeText, modelQrRemainMillisLiveValueString);

		}
	}
}
