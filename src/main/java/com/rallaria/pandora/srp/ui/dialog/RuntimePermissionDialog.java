package com.rallaria.pandora.srp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallaria.pandora.srp.util.PermissionUtil;

/**
 * Asks for one runtime permission and tells the listener once whether it is granted, then closes.
 */
public class RuntimePermissionDialog extends Activity {
    private static final String EXTRA_PERMISSION = "permission";
    private static final int REQUEST_CODE = 2048;

    public static RuntimePermissionDialog mPermissionDialog;
    private static PermissionUtil.OnCheckPermissionListener sListener;

    private String mPermission;
    private boolean mAnswered;

    public static void startActivity(Context context, PermissionUtil.OnCheckPermissionListener listener, String permission) {
        sListener = listener;
        Intent intent = new Intent(context, RuntimePermissionDialog.class).putExtra(EXTRA_PERMISSION, permission);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionDialog = this;
        mPermission = getIntent().getStringExtra(EXTRA_PERMISSION);
        if (PermissionUtil.hasPermission(this, mPermission)) {
            answer(true);
        } else {
            requestPermissions(new String[]{mPermission}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void answer(boolean granted) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        if (sListener != null) {
            sListener.onResult(mPermission, granted);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mPermissionDialog == this) {
            mPermissionDialog = null;
        }
        super.onDestroy();
    }
}
