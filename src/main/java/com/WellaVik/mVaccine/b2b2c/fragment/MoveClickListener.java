package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.ResourceKeys;

import java.util.Map;

// Asks to remove each checked app; the fragment counts what is left after the last one
final class MoveClickListener implements View.OnClickListener {
    final UiScanResultFragment fragment;

    MoveClickListener(UiScanResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.selectedList.clear();
        for (Object o : fragment.scanList) {
            Map item = (Map) o;
            if ("".equals(item.get(ResourceKeys.lookupKey("")))) fragment.selectedList.add(item);
        }
        for (int i = 0; i < fragment.selectedList.size(); i++) {
            String pkg = (String) ((Map) fragment.selectedList.get(i)).get(ResourceKeys.lookupKey(""));
            fragment.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)), i);
        }
    }
}
