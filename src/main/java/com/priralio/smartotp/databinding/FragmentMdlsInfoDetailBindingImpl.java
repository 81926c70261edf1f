/*
 * Binds a driver-license detail screen to its view model. The public constructor maps the inflated
 * layout into a 25-slot view array and hands the views to the base class. It then clears all
 * pending work down to one full-refresh bit and schedules a bind. Ten LiveData sources on the
 * model each own one bit in mDirtyFlags, and setModel owns another. Observer callbacks and
 * setModel only set bits and request a rebind. executeBindings then takes and clears those bits
 * under the object lock, re-reads only the sources whose bits are set (re-registering observers as
 * it goes), and writes the results to the matching views.
 */
package com.priralio.smartotp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.smartotp.R;
import com.priralio.smartotp.ui.viewmodel.BindAdapters;

public class FragmentMdlsInfoDetailBindingImpl extends FragmentMdlsInfoDetailBinding {

    /**
     * No included layouts, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to the index that view gets in the bindings array. Indices 12 to 24 are
     * filled here by id lookup. Index 0 (the root) and indices 1 to 11 are found through their
     * binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each put pairs one layout id with a fixed array slot. The constructor reads the view
        // back from that slot, so changing a slot number here means changing the matching
        // bindings[] cast below.
        sViewsWithIds.put(R.id.ll_photo, 12);
        sViewsWithIds.put(R.id.photo_add_btn, 13);
        sViewsWithIds.put(R.id.photo_camera_btn, 22);
        sViewsWithIds.put(2131362458, 23);
        sViewsWithIds.put(R.id.ll_new_renewal_reason, 24);
        sViewsWithIds.put(R.id.tv_svc_name, 14);
        sViewsWithIds.put(R.id.ll_idcard_class_kind_type, 15);
        sViewsWithIds.put(R.id.noname1, 16);
        sViewsWithIds.put(R.id.noname2, 17);
        sViewsWithIds.put(R.id.noname3, 18);
        sViewsWithIds.put(R.id.noname3_1, 19);
        sViewsWithIds.put(R.id.noname4, 20);
        sViewsWithIds.put(R.id.noname5, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Walks the root view once and collects 25 views into an array, one per index 0 to 24. The
     * private constructor then consumes that array.
     */
    public FragmentMdlsInfoDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 must be at least one more than the highest slot used, which is 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the mapped view array and forwards each slot, cast to its expected widget type, to the
     * base constructor in the order it declares its view fields.
     */
    private FragmentMdlsInfoDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observable local fields, which matches the slots 0 to 9 handled in
        // onFieldChange and passed to updateLiveDataRegistration. The views from bindings[12] and
        // later come from sViewsWithIds, and the lower indices come from tags.
        super(bindingComponent, root, 10
            , (android.widget.ImageButton) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[22]
            );
        // Views with binding expressions were located by tag during mapping. Their tags are reset
        // to null here so they hold no leftover binding marker.
        this.photoView.setTag(null);
        // Slot 0 is always the layout root. It is kept in a field of this class because the base
        // class takes no argument for it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.birthView.setTag(null);
        this.aptitudeDateView.setTag(null);
        this.essentialNumberView.setTag(null);
        this.genderView.setTag(null);
        this.kindTypeView.setTag(null);
        this.issueDateView.setTag(null);
        this.issueOfficeView.setTag(null);
        this.licenseNumberView.setTag(null);
        this.nameView.setTag(null);
        this.newRenewalReasonView.setTag(null);
        // Links the root view to this binding object so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // Forces the first full bind. The constructor sets no model, so every model-derived view
        // first gets null values until setModel is called.
        invalidateAll();
    }

    /**
     * Marks everything as needing a refresh. It uses only bit 0x800, because every block in
     * executeBindings tests a mask that contains 0x800, so that one bit re-reads every source.
     */
    @Override
    public void invalidateAll() {
        // mDirtyFlags is written from observer callbacks, setModel and the bind pass, so each read
        // or write of it takes this object's lock.
        synchronized(this) {
                // Plain assignment, not OR. Any single-source bits still pending are replaced, and
                // that is harmless because 0x800 already covers all of them.
                mDirtyFlags = 0x800L;
        }
        // Schedules executeBindings rather than running it in place.
        requestRebind();
    }

    /**
     * Reports whether any bit, including a full-refresh or model bit, is waiting for
     * executeBindings to consume it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point keyed by a variable id. Only id 6 is accepted, and it is routed to
     * setModel. Any other id leaves state unchanged and returns false, so callers can tell the
     * variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            // The cast throws ClassCastException if a non-null object of another type is passed
            // with id 6. A null value passes and clears the model.
            setModel((com.priralio.smartotp.ui.viewmodel.mdls.MdlsDetailInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model and sets bit 0x400. Every block mask in executeBindings includes
     * 0x400, so a new model, or null, re-reads all ten LiveData sources and re-registers observers
     * on the new instances.
     */
    @Override
    public void setModel(@Nullable com.priralio.smartotp.ui.viewmodel.mdls.MdlsDetailInfoViewModel Model) {
        // The reference is stored before the flag is raised, so a bind that sees 0x400 also sees
        // the new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Notifies listeners of this binding that variable 6 changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Called by the observer registered for a local field slot when that LiveData emits.
     * localFieldId is the slot number given to updateLiveDataRegistration, so case n must stay in
     * step with registration slot n. An unknown slot returns false and requests no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onBirthChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onLicenseNumberChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onPhotoChanged((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onMobileDriverLicenseChanged((androidx.lifecycle.MutableLiveData<com.priralio.smartotp.framework.vo.MobileDriverLicense>) object, fieldId);
            case 4 :
                return onAptitudeDateChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onGenderChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onKindTypeChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onAptitudeRemainStatusMessageChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onAptitudeRemainDateChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onIssueDateChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * For a LiveData source, fieldId 0 stands for a change of the whole value. Only that case sets
     * bit 0x1 and returns true, which tells the caller to request a rebind. Each of the handlers
     * below follows the same pattern with its own bit.
     */
    private boolean onBirthChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLicenseNumberChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onPhotoChanged(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 covers three views at once (essential number, name, issue office), because all three
     * are read from the same license object.
     */
    private boolean onMobileDriverLicenseChanged(androidx.lifecycle.MutableLiveData<com.priralio.smartotp.framework.vo.MobileDriverLicense> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onAptitudeDateChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onGenderChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onKindTypeChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onAptitudeRemainStatusMessageChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives both the aptitude-remain value and the text colour of the aptitude date
     * view, through mask 0xd00 in executeBindings.
     */
    private boolean onAptitudeRemainDateChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onIssueDateChanged(androidx.lifecycle.LiveData<java.lang.String> Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs a bind pass. It snapshots the dirty bits, computes new values only for the sources
     * whose bits or the 0x400 and 0x800 bits are set, and then pushes those values to the views.
     * Locals left null, such as when the model is null, are written to views as null text or no
     * image.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and zeroing the field in one locked step means a change arriving
        // mid-pass sets fresh bits and triggers another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> model0Birth = null;
        java.lang.String model0BirthGet = null;
        androidx.lifecycle.LiveData<java.lang.String> modelAptitudeDate = null;
        android.graphics.drawable.Drawable modelPhotoGet = null;
        com.priralio.smartotp.framework.vo.MobileDriverLicense modelMobileDriverLicenseGet = null;
        androidx.lifecycle.LiveData<java.lang.String> modelGender = null;
        java.lang.String modelMobileDriverLicenseGetName = null;
        androidx.lifecycle.LiveData<java.lang.String> model0AptitudeRemainStatusMessage = null;
        androidx.lifecycle.LiveData<java.lang.String> modelKindType = null;
        java.lang.String modelAptitudeDateGet = null;
        java.lang.String modelMobileDriverLicenseGetIssueOffice = null;
        java.lang.Integer model0AptitudeRemainDateGet = null;
        java.lang.String model0AptitudeRemainStatusMessageGet = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> modelPhoto = null;
        java.lang.String modelLicenseNumberGet = null;
        androidx.lifecycle.LiveData<java.lang.String> model0LicenseNumber = null;
        java.lang.String modelMobileDriverLicenseGetEssentialNumber = null;
        java.lang.String modelKindTypeGet = null;
        androidx.lifecycle.MutableLiveData<com.priralio.smartotp.framework.vo.MobileDriverLicense> modelMobileDriverLicense = null;
        com.priralio.smartotp.ui.viewmodel.mdls.MdlsDetailInfoViewModel model = mModel;
        androidx.lifecycle.LiveData<java.lang.String> modelIssueDate = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> model0AptitudeRemainData = null;
        java.lang.Integer model0AptitudeRemainDateGetInt0 = 0;
        boolean aptitudeRemainDatemodel0AptitudeRemainDateGetInt030Model0AptitudeRemainDateGetInt030 = false;
        int colorColorBlackColor5f3c810 = 0;
        int model0AptitudeRemainStatusMessageInt8 = 0;
        boolean model0AptitudeRemainStatusMessageIsEmpty = false;
        java.lang.String modelIssueDateGet = null;
        java.lang.String modelGenderGet = null;

        // 0xfff covers bits 0 to 11. If none are set, no source is read and only the view-writing
        // checks below run, and they all fail too.
        if ((dirtyFlags & 0xfffL) != 0) {


            // 0xc01 is 0x800 or 0x400 or 0x1, so the birth value is re-read on a full refresh, a
            // model change, or a birth emission.
            if ((dirtyFlags & 0xc01L) != 0) {
                    // read model.birth
                    model0Birth = null;
                    if ((model) != null) {
                        // read model.birth()
                            model0Birth = (model).getBirth();
                        }
                    // Registers this binding as the observer of the current birth LiveData in slot
                    // 0 and drops any earlier source in that slot. A null source leaves the slot
                    // unobserved.
                    updateLiveDataRegistration(0, model0Birth);


                    // A null LiveData or a LiveData with no value yet both leave model0BirthGet
                    // null.
                    if (model0Birth != null) {
                        // read model.birth.getValue()
                        model0BirthGet = model0Birth.getValue();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                    // read model.licenseNumber
                    model0LicenseNumber = null;
                    if ((model) != null) {
                        // read model.licenseNumber()
                            model0LicenseNumber = (model).getLicenseNumber();
                        }
                    updateLiveDataRegistration(1, model0LicenseNumber);


                    if (model0LicenseNumber != null) {
                        // read model.licenseNumber.getValue()
                        modelLicenseNumberGet = model0LicenseNumber.getValue();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                    // read model.photo
                    modelPhoto = null;
                    if ((model) != null) {
                        // read model.photo()
                            modelPhoto = (model).getPhoto();
                        }
                    updateLiveDataRegistration(2, modelPhoto);


                    if (modelPhoto != null) {
                        // read model.photo.getValue()
                        modelPhotoGet = modelPhoto.getValue();
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                    // read model.mobileDriverLicense
                    modelMobileDriverLicense = null;
                    if ((model) != null) {
                        // read model.mobileDriverLicense()
                            modelMobileDriverLicense = (model).getMobileDriverLicense();
                        }
                    updateLiveDataRegistration(3, modelMobileDriverLicense);


                    if (modelMobileDriverLicense != null) {
                        // read model.mobileDriverLicense.getValue()
                        modelMobileDriverLicenseGet = modelMobileDriverLicense.getValue();
                    }




                    // If the license value is null, all three fields stay null and their views are
                    // cleared together.
                    if (modelMobileDriverLicenseGet != null) {
                        // read model.mobileDriverLicense.getValue().getEssentialNumber()
                        modelMobileDriverLicenseGetEssentialNumber = modelMobileDriverLicenseGet.getEssentialNumber();
                        // read model.mobileDriverLicense.getValue().getName()
                        modelMobileDriverLicenseGetName = modelMobileDriverLicenseGet.getName();
                        // read model.mobileDriverLicense.getValue().getIssueOffice()
                        modelMobileDriverLicenseGetIssueOffice = modelMobileDriverLicenseGet.getIssueOffice();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                    // read model.aptitudeDate
                    modelAptitudeDate = null;
                    if ((model) != null) {
                        // read model.aptitudeDate()
                            modelAptitudeDate = (model).getAptitudeDate();
                        }
                    updateLiveDataRegistration(4, modelAptitudeDate);


                    if (modelAptitudeDate != null) {
                        // read model.aptitudeDate.getValue()
                        modelAptitudeDateGet = modelAptitudeDate.getValue();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                    // read model.gender
                    modelGender = null;
                    if ((model) != null) {
                        // read model.gender()
                            modelGender = (model).getGender();
                        }
                    updateLiveDataRegistration(5, modelGender);


                    if (modelGender != null) {
                        // read model.gender.getValue()
                        modelGenderGet = modelGender.getValue();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                    // read model.kindType
                    modelKindType = null;
                    if ((model) != null) {
                        // read model.kindType()
                            modelKindType = (model).getKindType();
                        }
                    updateLiveDataRegistration(6, modelKindType);


                    if (modelKindType != null) {
                        // read model.kindType.getValue()
                        modelKindTypeGet = modelKindType.getValue();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                    // read model.aptitudeRemainStatusMessage
                    model0AptitudeRemainStatusMessage = null;
                    if ((model) != null) {
                        // read model.aptitudeRemainStatusMessage()
                            model0AptitudeRemainStatusMessage = (model).getAptitudeRemainStatusMessage();
                        }
                    updateLiveDataRegistration(7, model0AptitudeRemainStatusMessage);


                    if (model0AptitudeRemainStatusMessage != null) {
                        // read model.aptitudeRemainStatusMessage.getValue()
                        model0AptitudeRemainStatusMessageGet = model0AptitudeRemainStatusMessage.getValue();
                    }


                    // The message counts as empty when it is null or has length 0. For example,
                    // null gives 0, 0 <= 0 is true, and the result is GONE; "abc" gives length 3
                    // and the result is VISIBLE.
                    model0AptitudeRemainStatusMessageIsEmpty = ((model0AptitudeRemainStatusMessageGet != null) ? model0AptitudeRemainStatusMessageGet.length() : 0) <= (0);
                if((dirtyFlags & 0xc80L) != 0) {
                    if(model0AptitudeRemainStatusMessageIsEmpty) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read model0AptitudeRemainStatusMessageIsEmpty ? View.GONE : View.VISIBLE
                    model0AptitudeRemainStatusMessageInt8 = (model0AptitudeRemainStatusMessageIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            }
            // 0xd00 is 0x800 or 0x400 or 0x100, so the colour is recomputed whenever the
            // remaining-date source or the model changes.
            if ((dirtyFlags & 0xd00L) != 0) {
                    // read model.aptitudeRemainDate
                    model0AptitudeRemainData = null;
                    if ((model) != null) {
                        // read model.aptitudeRemainDate()
                            model0AptitudeRemainData = (model).getAptitudeRemainDate();
                        }
                    updateLiveDataRegistration(8, model0AptitudeRemainData);


                    if (model0AptitudeRemainData != null) {
                        // read model.aptitudeRemainDate.getValue()
                        model0AptitudeRemainDateGet = model0AptitudeRemainData.getValue();
                    }


                    // When the LiveData or its value is null, model0AptitudeRemainDateGetInt0
                    // keeps its initial 0.
                    if (model0AptitudeRemainDateGet != null) {
                        // read model0AptitudeRemainDateGet.intValue()
                        model0AptitudeRemainDateGetInt0 = model0AptitudeRemainDateGet.intValue();
                    }


                    // The comparison is strictly greater than 30. For example, 45 selects
                    // colorBlack, while 30, a negative value, or a missing value (treated as 0)
                    // selects color_5f3c81.
                    aptitudeRemainDatemodel0AptitudeRemainDateGetInt030Model0AptitudeRemainDateGetInt030 = (androidx.databinding.ViewDataBinding.safeUnbox(model0AptitudeRemainDateGetInt0)) > (30);
                if((dirtyFlags & 0xd00L) != 0) {
                    if(aptitudeRemainDatemodel0AptitudeRemainDateGetInt030Model0AptitudeRemainDateGetInt030) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read aptitudeRemainDatemodel0AptitudeRemainDateGetInt030Model0AptitudeRemainDateGetInt030 ? @color/colorBlack : @color/color_5f3c81
                    colorColorBlackColor5f3c810 = androidx.databinding.ViewDataBinding.getColorFromResource(aptitudeDateView, (aptitudeRemainDatemodel0AptitudeRemainDateGetInt030Model0AptitudeRemainDateGetInt030) ? (R.color.colorBlack) : (R.color.color_5f3c81));
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                    // read model.issueDate
                    modelIssueDate = null;
                    if ((model) != null) {
                        // read model.issueDate()
                            modelIssueDate = (model).getIssueDate();
                        }
                    updateLiveDataRegistration(9, modelIssueDate);


                    if (modelIssueDate != null) {
                        // read model.issueDate.getValue()
                        modelIssueDateGet = modelIssueDate.getValue();
                    }
            }
        }
        // Each view write below is guarded by the same mask as the block that computed its value,
        // so a view is only touched when its source, the model, or a full refresh changed.
        if ((dirtyFlags & 0xc04L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.photoView, modelPhotoGet);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthView, model0BirthGet);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.aptitudeDateView, modelAptitudeDateGet);
        }
        // The colour and the text of aptitudeDateView use different masks. A change in the
        // remaining date recolours the view without resetting its text, and a change in
        // aptitudeDate does the reverse.
        if ((dirtyFlags & 0xd00L) != 0) {

            this.aptitudeDateView.setTextColor(colorColorBlackColor5f3c810);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.essentialNumberView, modelMobileDriverLicenseGetEssentialNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.issueOfficeView, modelMobileDriverLicenseGetIssueOffice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, modelMobileDriverLicenseGetName);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genderView, modelGenderGet);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kindTypeView, modelKindTypeGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.issueDateView, modelIssueDateGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseNumberView, modelLicenseNumberGet);
        }
        // The background tint depends on no model data, so it is applied only on a full refresh
        // (bit 0x800). setModel alone sets 0x400 and does not re-apply it.
        if ((dirtyFlags & 0x800L) != 0) {

            BindAdapters.setBackgroundTint((android.widget.TextView) this.newRenewalReasonView, getColorFromResource(newRenewalReasonView, R.color.color_5f3c81));
        }
        // Text and visibility share mask 0xc80. An empty or null message is both set as text and
        // hidden with GONE in the same pass.
        if ((dirtyFlags & 0xc80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newRenewalReasonView, model0AptitudeRemainStatusMessageGet);
            this.newRenewalReasonView.setVisibility(model0AptitudeRemainStatusMessageInt8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.birth
        flag 1 (0x2L): model.licenseNumber
        flag 2 (0x4L): model.photo
        flag 3 (0x8L): model.mobileDriverLicense
        flag 4 (0x10L): model.aptitudeDate
        flag 5 (0x20L): model.gender
        flag 6 (0x40L): model.kindType
        flag 7 (0x80L): model.aptitudeRemainStatusMessage
        flag 8 (0x100L): model.aptitudeRemainDate
        flag 9 (0x200L): model.issueDate
        flag 10 (0x400L): model
        flag 11 (0x800L): null
        flag 12 (0x1000L): model.aptitudeRemainDate > 30 ? @color/colorBlack : @color/color_5f3c81
        flag 13 (0x2000L): model.aptitudeRemainDate > 30 ? @color/colorBlack : @color/color_5f3c81
        flag 14 (0x4000L): aptitudeRemainStatusMessageIsEmpty ? View.GONE : View.VISIBLE
        flag 15 (0x8000L): aptitudeRemainStatusMessageIsEmpty ? View.GONE : View.VISIBLE
    flag mapping end*/
}
