package com.dravovik.loanemicalc.core.ui;

import android.view.View;
import android.widget.TextView;

import com.dravovik.loanemicalc.R;
import com.dravovik.loanemicalc.common.api.ApiResponse;

/**
 * Shows and hides a screen's error container, whose TextView error_message tells what failed: the
 * backend's status and message, or that the backend could not be reached.
 */
public final class ErrorViews {
    private ErrorViews() {
    }

    public static void show(View container, ApiResponse.Error<?> error) {
        TextView message = container.findViewById(R.id.error_message);
        if (error instanceof ApiResponse.Error.ErrorWithCode) {
            ApiResponse.Error.ErrorWithCode<?> withCode = (ApiResponse.Error.ErrorWithCode<?>) error;
            message.setText(container.getContext().getString(R.string.error_with_code, withCode.getStatusCode(), withCode.getMessage()));
        } else {
            message.setText(R.string.error_unreachable);
        }
        container.setVisibility(View.VISIBLE);
    }

    public static void hide(View container) {
        container.setVisibility(View.GONE);
    }
}
