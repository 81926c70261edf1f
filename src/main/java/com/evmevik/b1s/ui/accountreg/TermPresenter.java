/*
 * Steps the user through a list of terms pages parsed from a JSON parameter, showing one URL at a
 * time with a position label, and collects the TID of each page the user advances past.
 * onViewInitialized must run first to load the list and show the first page. Each advanceTerm then
 * records the current term and either shows the next one or goes back once every term is recorded,
 * and getTermResult serialises the collected TIDs.
 */
package com.evmevik.b1s.ui.accountreg;

import com.google.gson.Gson;
import com.evmevik.b1s.R;
import com.evmevik.b1s.network.model.SHTermListRequest;
import com.evmevik.b1s.network.model.SHTermResponse;
import com.evmevik.b1s.ui.base.BasePresenter;
import com.evmevik.b1s.ui.contract.KeypadContract;
import com.evmevik.b1s.utils.JsonUtils;
import com.evmevik.b1s.utils.LogUtils;

import java.util.ArrayList;

public class TermPresenter extends BasePresenter<KeypadContract.KeypadView> {

    private ArrayList<SHTermListRequest.Term> terms;
    private ArrayList<String> termResults;
    /**
     * Index of the term on screen; showCurrentTerm sets it to the number of terms already
     * recorded.
     */
    private int currentIndex;

    /**
     * Appends a TID only when currentIndex equals the number recorded, so a repeated call for the
     * same page adds nothing. With two terms, the first advance records the TID of terms[0] and
     * the size becomes 1.
     */
    private void recordCurrentTerm() {
        if (terms != null && !terms.isEmpty()) {
            if (termResults == null) {
                termResults = new ArrayList<String>();
            }
            if (currentIndex == termResults.size()) {
                termResults.add(terms.get(termResults.size()).getTID());
            }
        }
    }

    /**
     * Shows the next unrecorded term with a label built from currentIndex + 1 and the total, for
     * example 1 and 3 for the first of three.
     */
    private void showCurrentTerm() {
        currentIndex = termResults.size();
        getView().showInput(terms.get(currentIndex).getUrl());
        getView().showKeypadError(String.format(getContext().getString(R.string.b1s_term_btn), currentIndex + 1, terms.size()));
    }

    public String getTermResult() {
        SHTermResponse resp = new SHTermResponse();
        resp.setResult(termResults);
        LogUtils.log("getTermResult" + new Gson().toJson(resp));
        return new Gson().toJson(resp);
    }

    public void goBack() {
        getView().onBackPressed();
    }

    /**
     * With two terms, the first call records index 0 and shows index 1, and the second records
     * index 1; the size then equals the total of 2, so the view goes back.
     */
    public void advanceTerm() {
        if (terms != null && !terms.isEmpty()) {
            recordCurrentTerm();

            if (termResults != null && termResults.size() == terms.size()) {
                getView().onBackPressed();
            } else {
                showCurrentTerm();
            }
        }
    }

    @Override
    public void attachView(KeypadContract.KeypadView view) {
        super.attachView(view);
    }

    /**
     * currentIndex starts at -1 before the first page is shown. A null or empty parameter, or an
     * empty term list, shows nothing.
     */
    public void onViewInitialized(String parameter) {
        LogUtils.log("onViewInitialized : " + parameter);

        if (parameter != null && !parameter.isEmpty()) {
            SHTermListRequest shListReq = JsonUtils.fromJson(parameter, SHTermListRequest.class);
            terms = shListReq.getTermList();

            termResults = new ArrayList<>();
            currentIndex = -1;

            if (terms != null && !terms.isEmpty()) {
                showCurrentTerm();
            }
        }
    }
}
