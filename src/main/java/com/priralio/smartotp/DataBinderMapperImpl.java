/*
 * Maps Android layout resource ids to data-binding classes, so that a view inflated from one of
 * the app's bound layouts gets its matching generated binding object. A resource id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a dense internal id from 1 to 51.
 * getDataBinder then picks a creation method by blocks of 50 and checks the root view's tag
 * against the one exact tag string that layout carries before building the binding. getLayoutId
 * runs the reverse path, from a tag string back to a resource id, and convertBrIdToString turns a
 * binding-variable id into its name; all three tables are filled once in static initializers and
 * only read afterwards.
 */
package com.priralio.smartotp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.priralio.smartotp.databinding.ActivityCertMainBindingImpl;
import com.priralio.smartotp.databinding.ActivityMainBindingImpl;
import com.priralio.smartotp.databinding.ActivitySignMainBindingImpl;
import com.priralio.smartotp.databinding.FragmentCertMainBindingImpl;
import com.priralio.smartotp.databinding.FragmentCertMainDeleteBindingImpl;
import com.priralio.smartotp.databinding.FragmentCertMainEmptyBindingImpl;
import com.priralio.smartotp.databinding.FragmentCertTermsBindingImpl;
import com.priralio.smartotp.databinding.FragmentIntroJoinSmsAuthBindingImpl;
import com.priralio.smartotp.databinding.FragmentIntroSplashBindingImpl;
import com.priralio.smartotp.databinding.FragmentIntroTermsBindingImpl;
import com.priralio.smartotp.databinding.FragmentIntroTermsReagreeBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainCertHistoryBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingDefaultServiceBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingPushAlarmBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingServiceBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingServiceInitBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingServiceV2BindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingServiceWithdrawBindingImpl;
import com.priralio.smartotp.databinding.FragmentMainSettingStep1AppinfoBindingImpl;
import com.priralio.smartotp.databinding.FragmentMdlsInfoBindingImpl;
import com.priralio.smartotp.databinding.FragmentMdlsInfoDetailBindingImpl;
import com.priralio.smartotp.databinding.FragmentMdlsMainBindingImpl;
import com.priralio.smartotp.databinding.FragmentMdlsRegInputFormBindingImpl;
import com.priralio.smartotp.databinding.FragmentMdlsTermsBindingImpl;
import com.priralio.smartotp.databinding.FragmentPassLoginMainSiteDetailBindingImpl;
import com.priralio.smartotp.databinding.FragmentPassLoginSiteListBindingImpl;
import com.priralio.smartotp.databinding.FragmentPassLoginTermsBindingImpl;
import com.priralio.smartotp.databinding.FragmentQrCheckInErrorBindingImpl;
import com.priralio.smartotp.databinding.FragmentQrCheckInSucBindingImpl;
import com.priralio.smartotp.databinding.FragmentQrCheckInTermsBindingImpl;
import com.priralio.smartotp.databinding.FragmentReagreeOptTermsBindingImpl;
import com.priralio.smartotp.databinding.FragmentVasJoinTermsFreeBindingImpl;
import com.priralio.smartotp.databinding.FragmentVasJoinTermsPaidLv1BindingImpl;
import com.priralio.smartotp.databinding.FragmentVasJoinTermsPaidLv3BindingImpl;
import com.priralio.smartotp.databinding.FragmentVasReagreeTermsBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsAuthTimeoutBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsDrawerMaintenanceBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsInfoAbnormalBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsInfoBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsInfoVerifyCompleteBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsRegInputFormIssueDateBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsRegInputFormLicenseNumberBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsRegInputFormNameBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsRegInputFormSecuritySerialBindingImpl;
import com.priralio.smartotp.databinding.LayoutMdlsRegInputFormSocialNumberBindingImpl;
import com.priralio.smartotp.databinding.LayoutPreviewMdlsBindingImpl;
import com.priralio.smartotp.databinding.LayoutSettingArrowItemHeight66dpBindingImpl;
import com.priralio.smartotp.databinding.LayoutTermsChildItem3depthBindingImpl;
import com.priralio.smartotp.databinding.LayoutTermsChildItemBindingImpl;
import com.priralio.smartotp.databinding.LayoutTermsGroupItem2depthBindingImpl;
import com.priralio.smartotp.databinding.LayoutTermsGroupItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of the data-binding library's DataBinderMapper whose overrides the data-binding runtime
 * calls when inflating bound layouts. It holds no instance state, so every instance behaves the
 * same and all answers come from the static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids run densely from 1 to 51 in listing order. 0 stays unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads that as a layout this
   * mapper does not know. The value also selects the creation method: ids 1 to 50 go to
   * createLayoutBinding and 51 goes to createTermsDepthBinding.
   */
  private static final int LAYOUT_ACTIVITYCERTMAIN = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYSIGNMAIN = 3;

  private static final int LAYOUT_FRAGMENTCERTMAIN = 4;

  private static final int LAYOUT_FRAGMENTCERTMAINDELETE = 5;

  private static final int LAYOUT_FRAGMENTCERTMAINEMPTY = 6;

  private static final int LAYOUT_FRAGMENTCERTTERMS = 7;

  private static final int LAYOUT_FRAGMENTINTROJOINSMSAUTH = 8;

  private static final int LAYOUT_FRAGMENTINTROSPLASH = 9;

  private static final int LAYOUT_FRAGMENTINTROTERMS = 10;

  private static final int LAYOUT_FRAGMENTINTROTERMSREAGREE = 11;

  private static final int LAYOUT_FRAGMENTMAINCERTHISTORY = 12;

  private static final int LAYOUT_FRAGMENTMAINSETTINGDEFAULTSERVICE = 13;

  private static final int LAYOUT_FRAGMENTMAINSETTINGPUSHALARM = 14;

  private static final int LAYOUT_FRAGMENTMAINSETTINGSERVICE = 15;

  private static final int LAYOUT_FRAGMENTMAINSETTINGSERVICEINIT = 16;

  private static final int LAYOUT_FRAGMENTMAINSETTINGSERVICEV2 = 17;

  private static final int LAYOUT_FRAGMENTMAINSETTINGSERVICEWITHDRAW = 18;

  private static final int LAYOUT_FRAGMENTMAINSETTINGSTEP1APPINFO = 19;

  private static final int LAYOUT_FRAGMENTMDLSINFO = 20;

  private static final int LAYOUT_FRAGMENTMDLSINFODETAIL = 21;

  private static final int LAYOUT_FRAGMENTMDLSMAIN = 22;

  private static final int LAYOUT_FRAGMENTMDLSREGINPUTFORM = 23;

  private static final int LAYOUT_FRAGMENTMDLSTERMS = 24;

  private static final int LAYOUT_FRAGMENTPASSLOGINMAINSITEDETAIL = 25;

  private static final int LAYOUT_FRAGMENTPASSLOGINSITELIST = 26;

  private static final int LAYOUT_FRAGMENTPASSLOGINTERMS = 27;

  private static final int LAYOUT_FRAGMENTQRCHECKINERROR = 28;

  private static final int LAYOUT_FRAGMENTQRCHECKINSUC = 29;

  private static final int LAYOUT_FRAGMENTQRCHECKINTERMS = 30;

  private static final int LAYOUT_FRAGMENTREAGREEOPTTERMS = 31;

  private static final int LAYOUT_FRAGMENTVASJOINTERMSFREE = 32;

  private static final int LAYOUT_FRAGMENTVASJOINTERMSPAIDLV1 = 33;

  private static final int LAYOUT_FRAGMENTVASJOINTERMSPAIDLV3 = 34;

  private static final int LAYOUT_FRAGMENTVASREAGREETERMS = 35;

  private static final int LAYOUT_LAYOUTMDLSAUTHTIMEOUT = 36;

  private static final int LAYOUT_LAYOUTMDLSDRAWERMAINTENANCE = 37;

  private static final int LAYOUT_LAYOUTMDLSINFO = 38;

  private static final int LAYOUT_LAYOUTMDLSINFOABNORMAL = 39;

  private static final int LAYOUT_LAYOUTMDLSINFOVERIFYCOMPLETE = 40;

  private static final int LAYOUT_LAYOUTMDLSREGINPUTFORMISSUEDATE = 41;

  private static final int LAYOUT_LAYOUTMDLSREGINPUTFORMLICENSENUMBER = 42;

  private static final int LAYOUT_LAYOUTMDLSREGINPUTFORMNAME = 43;

  private static final int LAYOUT_LAYOUTMDLSREGINPUTFORMSECURITYSERIAL = 44;

  private static final int LAYOUT_LAYOUTMDLSREGINPUTFORMSOCIALNUMBER = 45;

  private static final int LAYOUT_LAYOUTPREVIEWMDLS = 46;

  private static final int LAYOUT_LAYOUTSETTINGARROWITEMHEIGHT66DP = 47;

  private static final int LAYOUT_LAYOUTTERMSCHILDITEM = 48;

  private static final int LAYOUT_LAYOUTTERMSCHILDITEM3DEPTH = 49;

  /**
   * Id 50 is the last one in the first block: (50 - 1) / 50 = 0, so createLayoutBinding builds its
   * binding.
   */
  private static final int LAYOUT_LAYOUTTERMSGROUPITEM = 50;

  /**
   * Id 51 opens the second block: (51 - 1) / 50 = 1, so createTermsDepthBinding builds its
   * binding. A new id from 52 to 100 would also need a case there, or getDataBinder returns null
   * for it.
   */
  private static final int LAYOUT_LAYOUTTERMSGROUPITEM2DEPTH = 51;

  /**
   * Translates R.layout resource ids, whose values come from the resource build and are not small
   * or consecutive, into the dense internal ids above. The capacity 51 equals the number of
   * entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(51);

  static {
    // A layout missing from this table makes getDataBinder return null even if a creation method
    // has a case for it, because its lookup yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cert_main, LAYOUT_ACTIVITYCERTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_main, LAYOUT_ACTIVITYSIGNMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cert_main, LAYOUT_FRAGMENTCERTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cert_main_delete, LAYOUT_FRAGMENTCERTMAINDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cert_main_empty, LAYOUT_FRAGMENTCERTMAINEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cert_terms, LAYOUT_FRAGMENTCERTTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intro_join_sms_auth, LAYOUT_FRAGMENTINTROJOINSMSAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intro_splash, LAYOUT_FRAGMENTINTROSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intro_terms, LAYOUT_FRAGMENTINTROTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intro_terms_reagree, LAYOUT_FRAGMENTINTROTERMSREAGREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_cert_history, LAYOUT_FRAGMENTMAINCERTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_default_service, LAYOUT_FRAGMENTMAINSETTINGDEFAULTSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_push_alarm, LAYOUT_FRAGMENTMAINSETTINGPUSHALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_service, LAYOUT_FRAGMENTMAINSETTINGSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_service_init, LAYOUT_FRAGMENTMAINSETTINGSERVICEINIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_service_v2, LAYOUT_FRAGMENTMAINSETTINGSERVICEV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_service_withdraw, LAYOUT_FRAGMENTMAINSETTINGSERVICEWITHDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_setting_step1_appinfo, LAYOUT_FRAGMENTMAINSETTINGSTEP1APPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mdls_info, LAYOUT_FRAGMENTMDLSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mdls_info_detail, LAYOUT_FRAGMENTMDLSINFODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mdls_main, LAYOUT_FRAGMENTMDLSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mdls_reg_input_form, LAYOUT_FRAGMENTMDLSREGINPUTFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mdls_terms, LAYOUT_FRAGMENTMDLSTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pass_login_main_site_detail, LAYOUT_FRAGMENTPASSLOGINMAINSITEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pass_login_site_list, LAYOUT_FRAGMENTPASSLOGINSITELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pass_login_terms, LAYOUT_FRAGMENTPASSLOGINTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qr_check_in_error, LAYOUT_FRAGMENTQRCHECKINERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qr_check_in_suc, LAYOUT_FRAGMENTQRCHECKINSUC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qr_check_in_terms, LAYOUT_FRAGMENTQRCHECKINTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reagree_opt_terms, LAYOUT_FRAGMENTREAGREEOPTTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vas_join_terms_free, LAYOUT_FRAGMENTVASJOINTERMSFREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vas_join_terms_paid_lv1, LAYOUT_FRAGMENTVASJOINTERMSPAIDLV1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vas_join_terms_paid_lv3, LAYOUT_FRAGMENTVASJOINTERMSPAIDLV3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vas_reagree_terms, LAYOUT_FRAGMENTVASREAGREETERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_auth_timeout, LAYOUT_LAYOUTMDLSAUTHTIMEOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_drawer_maintenance, LAYOUT_LAYOUTMDLSDRAWERMAINTENANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_info, LAYOUT_LAYOUTMDLSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_info_abnormal, LAYOUT_LAYOUTMDLSINFOABNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_info_verify_complete, LAYOUT_LAYOUTMDLSINFOVERIFYCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_reg_input_form_issue_date, LAYOUT_LAYOUTMDLSREGINPUTFORMISSUEDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_reg_input_form_license_number, LAYOUT_LAYOUTMDLSREGINPUTFORMLICENSENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_reg_input_form_name, LAYOUT_LAYOUTMDLSREGINPUTFORMNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_reg_input_form_security_serial, LAYOUT_LAYOUTMDLSREGINPUTFORMSECURITYSERIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mdls_reg_input_form_social_number, LAYOUT_LAYOUTMDLSREGINPUTFORMSOCIALNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_preview_mdls, LAYOUT_LAYOUTPREVIEWMDLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_setting_arrow_item_height_66dp, LAYOUT_LAYOUTSETTINGARROWITEMHEIGHT66DP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_terms_child_item, LAYOUT_LAYOUTTERMSCHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_terms_child_item_3depth, LAYOUT_LAYOUTTERMSCHILDITEM3DEPTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_terms_group_item, LAYOUT_LAYOUTTERMSGROUPITEM);
    // This table, the switch cases and InnerLayoutIdLookup must list the same layouts. A layout
    // added here but not to InnerLayoutIdLookup can be bound from a view, yet its tag string
    // cannot be resolved by getLayoutId.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_terms_group_item_2depth, LAYOUT_LAYOUTTERMSGROUPITEM2DEPTH);
  }

  /**
   * Builds the binding for a single root view inflated from layoutId. Example:
   * R.layout.fragment_mdls_main maps to 22, the root's tag must equal
   * "layout/fragment_mdls_main_0", and the result is a new FragmentMdlsMainBindingImpl. A resource
   * id not in the table maps to 0, and the method returns null without reading the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id absent from the table gives 0, the SparseIntArray default, which fails the
    // check below and falls through to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper owns, because the creation methods need it to
      // confirm that the view really came from the expected layout file.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag gets its own message here. Without this check, "literal".equals(null) would
        // be false and the creation method would report an invalid tag with "Received: null"
        // instead.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into blocks of 50 internal ids per creation method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Example: internal id 1 gives (1 - 1) / 50 = 0, and id 50 gives 49 / 50 = 0, so both go to
      // createLayoutBinding; id 51 gives 50 / 50 = 1.
      if (methodIndex == 0) {
        return createLayoutBinding(component, view, localizedLayoutId, tag);
      }
      // Index 1 is the only other branch. An internal id above 100 would give index 2 or more,
      // reach no branch and end in the null below.
      if (methodIndex == 1) {
        return createTermsDepthBinding(component, view, localizedLayoutId, tag);
      }
    }
    // Null means this mapper has no binding for the layout id or the internal id matched no
    // branch.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id. Example:
   * "layout/activity_main_0" returns R.layout.activity_main. A null tag, or any string not in
   * InnerLayoutIdLookup, returns 0, so callers must treat 0 as an unknown layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map is touched, so a null tag never triggers initialization of
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs that class's static block. The tag table
    // is therefore built on the first tag lookup, not when this mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a tag missing from the map
    // falls back to 0 explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup. Only ids 0 to 8 are present;
   * any other id returns null, because SparseArray.get yields null for a missing key. Example: 8
   * returns "presenter" and 9 returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call runs InnerBrLookup's static block, so the name table exists only once this
    // method has been used.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the one extra mapper, from the data-binding library's base adapters package, for the
   * runtime to consult as well. A new list is built on every call, and its capacity of 1 matches
   * its single element.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because this class has the same simple name, DataBinderMapperImpl.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Overload for a layout inflated into several root views. For a known layout it only checks that
   * the first view carries a tag. After that check, and for null, empty or unknown input, it
   * returns null, so this mapper builds no binding from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Check for include layout by tag.
    if (views == null || views.length == 0) {
      // Returning on an empty array keeps views[0] below from throwing
      // ArrayIndexOutOfBoundsException.
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only views[0] is inspected, and tags on later views are not checked. The first element must
    // be non-null for a known layout, since getTag() on a null element throws
    // NullPointerException.
    if (localizedLayoutId > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Handles internal ids 1 to 50, the first block that getDataBinder selects. Each case accepts
   * exactly one tag string of the form "layout/<layout name>_0" and constructs the matching
   * binding from the given component and root view. Any other tag raises IllegalArgumentException
   * naming the layout and the tag received, and an id with no case returns null.
   */
  private final ViewDataBinding createLayoutBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // String.equals accepts any Object and returns false for a non-String tag, so such a tag
      // reaches the exception with its value in the message instead of causing a
      // ClassCastException. Every case below repeats this shape.
      case  LAYOUT_ACTIVITYCERTMAIN: {
        if ("layout/activity_cert_main_0".equals(tag)) {
          return new ActivityCertMainBindingImpl(bindingComponent, view);
        }
        // Throwing rather than returning null separates a known layout with the wrong tag from an
        // unknown layout, which getDataBinder reports as null.
        throw new IllegalArgumentException("The tag for activity_cert_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGNMAIN: {
        if ("layout/activity_sign_main_0".equals(tag)) {
          return new ActivitySignMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_sign_main is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCERTMAIN: {
        if ("layout/fragment_cert_main_0".equals(tag)) {
          return new FragmentCertMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cert_main is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCERTMAINDELETE: {
        if ("layout/fragment_cert_main_delete_0".equals(tag)) {
          return new FragmentCertMainDeleteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cert_main_delete is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCERTMAINEMPTY: {
        if ("layout/fragment_cert_main_empty_0".equals(tag)) {
          return new FragmentCertMainEmptyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cert_main_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCERTTERMS: {
        if ("layout/fragment_cert_terms_0".equals(tag)) {
          return new FragmentCertTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cert_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTROJOINSMSAUTH: {
        if ("layout/fragment_intro_join_sms_auth_0".equals(tag)) {
          return new FragmentIntroJoinSmsAuthBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro_join_sms_auth is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTROSPLASH: {
        if ("layout/fragment_intro_splash_0".equals(tag)) {
          return new FragmentIntroSplashBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTROTERMS: {
        if ("layout/fragment_intro_terms_0".equals(tag)) {
          return new FragmentIntroTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTROTERMSREAGREE: {
        if ("layout/fragment_intro_terms_reagree_0".equals(tag)) {
          return new FragmentIntroTermsReagreeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro_terms_reagree is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINCERTHISTORY: {
        if ("layout/fragment_main_cert_history_0".equals(tag)) {
          return new FragmentMainCertHistoryBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_cert_history is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGDEFAULTSERVICE: {
        if ("layout/fragment_main_setting_default_service_0".equals(tag)) {
          return new FragmentMainSettingDefaultServiceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_default_service is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGPUSHALARM: {
        if ("layout/fragment_main_setting_push_alarm_0".equals(tag)) {
          return new FragmentMainSettingPushAlarmBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_push_alarm is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGSERVICE: {
        if ("layout/fragment_main_setting_service_0".equals(tag)) {
          return new FragmentMainSettingServiceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_service is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGSERVICEINIT: {
        if ("layout/fragment_main_setting_service_init_0".equals(tag)) {
          return new FragmentMainSettingServiceInitBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_service_init is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGSERVICEV2: {
        if ("layout/fragment_main_setting_service_v2_0".equals(tag)) {
          return new FragmentMainSettingServiceV2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_service_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGSERVICEWITHDRAW: {
        if ("layout/fragment_main_setting_service_withdraw_0".equals(tag)) {
          return new FragmentMainSettingServiceWithdrawBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_service_withdraw is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAINSETTINGSTEP1APPINFO: {
        if ("layout/fragment_main_setting_step1_appinfo_0".equals(tag)) {
          return new FragmentMainSettingStep1AppinfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_setting_step1_appinfo is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMDLSINFO: {
        if ("layout/fragment_mdls_info_0".equals(tag)) {
          return new FragmentMdlsInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mdls_info is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMDLSINFODETAIL: {
        if ("layout/fragment_mdls_info_detail_0".equals(tag)) {
          return new FragmentMdlsInfoDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mdls_info_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMDLSMAIN: {
        if ("layout/fragment_mdls_main_0".equals(tag)) {
          return new FragmentMdlsMainBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mdls_main is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMDLSREGINPUTFORM: {
        if ("layout/fragment_mdls_reg_input_form_0".equals(tag)) {
          return new FragmentMdlsRegInputFormBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mdls_reg_input_form is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMDLSTERMS: {
        if ("layout/fragment_mdls_terms_0".equals(tag)) {
          return new FragmentMdlsTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mdls_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPASSLOGINMAINSITEDETAIL: {
        if ("layout/fragment_pass_login_main_site_detail_0".equals(tag)) {
          return new FragmentPassLoginMainSiteDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pass_login_main_site_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPASSLOGINSITELIST: {
        if ("layout/fragment_pass_login_site_list_0".equals(tag)) {
          return new FragmentPassLoginSiteListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pass_login_site_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPASSLOGINTERMS: {
        if ("layout/fragment_pass_login_terms_0".equals(tag)) {
          return new FragmentPassLoginTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pass_login_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCHECKINERROR: {
        if ("layout/fragment_qr_check_in_error_0".equals(tag)) {
          return new FragmentQrCheckInErrorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_check_in_error is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCHECKINSUC: {
        if ("layout/fragment_qr_check_in_suc_0".equals(tag)) {
          return new FragmentQrCheckInSucBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_check_in_suc is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCHECKINTERMS: {
        if ("layout/fragment_qr_check_in_terms_0".equals(tag)) {
          return new FragmentQrCheckInTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_check_in_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREAGREEOPTTERMS: {
        if ("layout/fragment_reagree_opt_terms_0".equals(tag)) {
          return new FragmentReagreeOptTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reagree_opt_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVASJOINTERMSFREE: {
        if ("layout/fragment_vas_join_terms_free_0".equals(tag)) {
          return new FragmentVasJoinTermsFreeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vas_join_terms_free is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVASJOINTERMSPAIDLV1: {
        if ("layout/fragment_vas_join_terms_paid_lv1_0".equals(tag)) {
          return new FragmentVasJoinTermsPaidLv1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vas_join_terms_paid_lv1 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVASJOINTERMSPAIDLV3: {
        if ("layout/fragment_vas_join_terms_paid_lv3_0".equals(tag)) {
          return new FragmentVasJoinTermsPaidLv3BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vas_join_terms_paid_lv3 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVASREAGREETERMS: {
        if ("layout/fragment_vas_reagree_terms_0".equals(tag)) {
          return new FragmentVasReagreeTermsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vas_reagree_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSAUTHTIMEOUT: {
        if ("layout/layout_mdls_auth_timeout_0".equals(tag)) {
          return new LayoutMdlsAuthTimeoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_auth_timeout is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSDRAWERMAINTENANCE: {
        if ("layout/layout_mdls_drawer_maintenance_0".equals(tag)) {
          return new LayoutMdlsDrawerMaintenanceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_drawer_maintenance is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSINFO: {
        if ("layout/layout_mdls_info_0".equals(tag)) {
          return new LayoutMdlsInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSINFOABNORMAL: {
        if ("layout/layout_mdls_info_abnormal_0".equals(tag)) {
          return new LayoutMdlsInfoAbnormalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_info_abnormal is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSINFOVERIFYCOMPLETE: {
        if ("layout/layout_mdls_info_verify_complete_0".equals(tag)) {
          return new LayoutMdlsInfoVerifyCompleteBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_info_verify_complete is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSREGINPUTFORMISSUEDATE: {
        if ("layout/layout_mdls_reg_input_form_issue_date_0".equals(tag)) {
          return new LayoutMdlsRegInputFormIssueDateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_reg_input_form_issue_date is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSREGINPUTFORMLICENSENUMBER: {
        if ("layout/layout_mdls_reg_input_form_license_number_0".equals(tag)) {
          return new LayoutMdlsRegInputFormLicenseNumberBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_reg_input_form_license_number is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSREGINPUTFORMNAME: {
        if ("layout/layout_mdls_reg_input_form_name_0".equals(tag)) {
          return new LayoutMdlsRegInputFormNameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_reg_input_form_name is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSREGINPUTFORMSECURITYSERIAL: {
        if ("layout/layout_mdls_reg_input_form_security_serial_0".equals(tag)) {
          return new LayoutMdlsRegInputFormSecuritySerialBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_reg_input_form_security_serial is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMDLSREGINPUTFORMSOCIALNUMBER: {
        if ("layout/layout_mdls_reg_input_form_social_number_0".equals(tag)) {
          return new LayoutMdlsRegInputFormSocialNumberBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mdls_reg_input_form_social_number is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPREVIEWMDLS: {
        if ("layout/layout_preview_mdls_0".equals(tag)) {
          return new LayoutPreviewMdlsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_preview_mdls is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSETTINGARROWITEMHEIGHT66DP: {
        if ("layout/layout_setting_arrow_item_height_66dp_0".equals(tag)) {
          return new LayoutSettingArrowItemHeight66dpBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_setting_arrow_item_height_66dp is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTERMSCHILDITEM: {
        if ("layout/layout_terms_child_item_0".equals(tag)) {
          return new LayoutTermsChildItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_terms_child_item is invalid. Received: " + tag);
      }
      // Ids 48, 49 and 50 are the last cases of this block. Id 51 has no case here, because
      // getDataBinder sends it to createTermsDepthBinding.
      case  LAYOUT_LAYOUTTERMSCHILDITEM3DEPTH: {
        if ("layout/layout_terms_child_item_3depth_0".equals(tag)) {
          return new LayoutTermsChildItem3depthBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_terms_child_item_3depth is invalid. Received: " + tag);
      }
      // Id 50 is the highest id this method receives, since (50 - 1) / 50 = 0 while 51 already
      // moves to index 1.
      case  LAYOUT_LAYOUTTERMSGROUPITEM: {
        if ("layout/layout_terms_group_item_0".equals(tag)) {
          return new LayoutTermsGroupItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_terms_group_item is invalid. Received: " + tag);
      }
    }
    // getDataBinder passes only ids 1 to 50 here, and each of them has a case. A null from this
    // line therefore means a constant in that range has no matching case.
    return null;
  }

  /**
   * Handles the second block of internal ids, 51 to 100. Only 51 (layout_terms_group_item_2depth)
   * is defined, and it uses the same exact-tag check and exception as createLayoutBinding.
   */
  private final ViewDataBinding createTermsDepthBinding(DataBindingComponent bindingComponent,
      View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_LAYOUTTERMSGROUPITEM2DEPTH: {
        if ("layout/layout_terms_group_item_2depth_0".equals(tag)) {
          return new LayoutTermsGroupItem2depthBindingImpl(bindingComponent, view);
        }
        // As in the first block, a tag from any other layout is rejected here rather than given a
        // binding of the wrong type.
        throw new IllegalArgumentException("The tag for layout_terms_group_item_2depth is invalid. Received: " + tag);
      }
    }
    // Any id from 52 to 100 that reaches this method ends here as null.
    return null;
  }

  /**
   * Names for binding-variable ids, read only by convertBrIdToString. The table sits in a nested
   * class, so it is built only when that method is first called; the capacity 9 matches ids 0 to
   * 8.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Id 0 maps to "_all" alongside the named variables, so every id from 0 to 8 resolves to a
      // non-null string.
      sKeys.put(0, "_all");
      sKeys.put(1, "agree");
      sKeys.put(2, "color");
      sKeys.put(3, "env");
      sKeys.put(4, "expand");
      sKeys.put(5, "item");
      sKeys.put(6, "model");
      sKeys.put(7, "name");
      sKeys.put(8, "presenter");
    }
  }

  /**
   * Tag-string-to-R.layout table behind getLayoutId. Being a nested class delays building it until
   * the first non-null tag lookup. Its 51 entries cover the same layouts as
   * INTERNAL_LAYOUT_ID_LOOKUP, one per layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 51 is only an initial capacity hint; the HashMap grows as needed, so adding entries needs no
     * change here.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(51);

    static {
      // Each key is exactly the tag that the matching case in createLayoutBinding or
      // createTermsDepthBinding compares against, including the "_0" suffix, so a key and its case
      // must change together.
      sKeys.put("layout/activity_cert_main_0", R.layout.activity_cert_main);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_sign_main_0", R.layout.activity_sign_main);
      sKeys.put("layout/fragment_cert_main_0", R.layout.fragment_cert_main);
      sKeys.put("layout/fragment_cert_main_delete_0", R.layout.fragment_cert_main_delete);
      sKeys.put("layout/fragment_cert_main_empty_0", R.layout.fragment_cert_main_empty);
      sKeys.put("layout/fragment_cert_terms_0", R.layout.fragment_cert_terms);
      sKeys.put("layout/fragment_intro_join_sms_auth_0", R.layout.fragment_intro_join_sms_auth);
      sKeys.put("layout/fragment_intro_splash_0", R.layout.fragment_intro_splash);
      sKeys.put("layout/fragment_intro_terms_0", R.layout.fragment_intro_terms);
      sKeys.put("layout/fragment_intro_terms_reagree_0", R.layout.fragment_intro_terms_reagree);
      sKeys.put("layout/fragment_main_cert_history_0", R.layout.fragment_main_cert_history);
      sKeys.put("layout/fragment_main_setting_default_service_0", R.layout.fragment_main_setting_default_service);
      sKeys.put("layout/fragment_main_setting_push_alarm_0", R.layout.fragment_main_setting_push_alarm);
      sKeys.put("layout/fragment_main_setting_service_0", R.layout.fragment_main_setting_service);
      sKeys.put("layout/fragment_main_setting_service_init_0", R.layout.fragment_main_setting_service_init);
      sKeys.put("layout/fragment_main_setting_service_v2_0", R.layout.fragment_main_setting_service_v2);
      sKeys.put("layout/fragment_main_setting_service_withdraw_0", R.layout.fragment_main_setting_service_withdraw);
      sKeys.put("layout/fragment_main_setting_step1_appinfo_0", R.layout.fragment_main_setting_step1_appinfo);
      sKeys.put("layout/fragment_mdls_info_0", R.layout.fragment_mdls_info);
      sKeys.put("layout/fragment_mdls_info_detail_0", R.layout.fragment_mdls_info_detail);
      sKeys.put("layout/fragment_mdls_main_0", R.layout.fragment_mdls_main);
      sKeys.put("layout/fragment_mdls_reg_input_form_0", R.layout.fragment_mdls_reg_input_form);
      sKeys.put("layout/fragment_mdls_terms_0", R.layout.fragment_mdls_terms);
      sKeys.put("layout/fragment_pass_login_main_site_detail_0", R.layout.fragment_pass_login_main_site_detail);
      sKeys.put("layout/fragment_pass_login_site_list_0", R.layout.fragment_pass_login_site_list);
      sKeys.put("layout/fragment_pass_login_terms_0", R.layout.fragment_pass_login_terms);
      sKeys.put("layout/fragment_qr_check_in_error_0", R.layout.fragment_qr_check_in_error);
      sKeys.put("layout/fragment_qr_check_in_suc_0", R.layout.fragment_qr_check_in_suc);
      sKeys.put("layout/fragment_qr_check_in_terms_0", R.layout.fragment_qr_check_in_terms);
      sKeys.put("layout/fragment_reagree_opt_terms_0", R.layout.fragment_reagree_opt_terms);
      sKeys.put("layout/fragment_vas_join_terms_free_0", R.layout.fragment_vas_join_terms_free);
      sKeys.put("layout/fragment_vas_join_terms_paid_lv1_0", R.layout.fragment_vas_join_terms_paid_lv1);
      sKeys.put("layout/fragment_vas_join_terms_paid_lv3_0", R.layout.fragment_vas_join_terms_paid_lv3);
      sKeys.put("layout/fragment_vas_reagree_terms_0", R.layout.fragment_vas_reagree_terms);
      sKeys.put("layout/layout_mdls_auth_timeout_0", R.layout.layout_mdls_auth_timeout);
      sKeys.put("layout/layout_mdls_drawer_maintenance_0", R.layout.layout_mdls_drawer_maintenance);
      sKeys.put("layout/layout_mdls_info_0", R.layout.layout_mdls_info);
      sKeys.put("layout/layout_mdls_info_abnormal_0", R.layout.layout_mdls_info_abnormal);
      sKeys.put("layout/layout_mdls_info_verify_complete_0", R.layout.layout_mdls_info_verify_complete);
      sKeys.put("layout/layout_mdls_reg_input_form_issue_date_0", R.layout.layout_mdls_reg_input_form_issue_date);
      sKeys.put("layout/layout_mdls_reg_input_form_license_number_0", R.layout.layout_mdls_reg_input_form_license_number);
      sKeys.put("layout/layout_mdls_reg_input_form_name_0", R.layout.layout_mdls_reg_input_form_name);
      sKeys.put("layout/layout_mdls_reg_input_form_security_serial_0", R.layout.layout_mdls_reg_input_form_security_serial);
      sKeys.put("layout/layout_mdls_reg_input_form_social_number_0", R.layout.layout_mdls_reg_input_form_social_number);
      sKeys.put("layout/layout_preview_mdls_0", R.layout.layout_preview_mdls);
      sKeys.put("layout/layout_setting_arrow_item_height_66dp_0", R.layout.layout_setting_arrow_item_height_66dp);
      sKeys.put("layout/layout_terms_child_item_0", R.layout.layout_terms_child_item);
      sKeys.put("layout/layout_terms_child_item_3depth_0", R.layout.layout_terms_child_item_3depth);
      sKeys.put("layout/layout_terms_group_item_0", R.layout.layout_terms_group_item);
      // Last entry, for internal id 51, whose binding is built by createTermsDepthBinding rather
      // than createLayoutBinding.
      sKeys.put("layout/layout_terms_group_item_2depth_0", R.layout.layout_terms_group_item_2depth);
    }
  }
}
