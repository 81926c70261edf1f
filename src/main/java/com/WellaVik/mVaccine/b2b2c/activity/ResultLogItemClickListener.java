package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import java.util.Map;

import com.WellaVik.mVaccine.b2b2c.util.FailureText;

// Marks a listed app for the cure (its button toggles)
final class ResultLogItemClickListener implements View.OnClickListener {
    final ResultLogAdapter adapter;

    ResultLogItemClickListener(ResultLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Map item = adapter.getItem((Integer) v.getTag());
        boolean selected = !v.isSelected();
        item.put(FailureText.decode(""), selected ? "" : FailureText.decode(""));
        v.setSelected(selected);
    }
}
