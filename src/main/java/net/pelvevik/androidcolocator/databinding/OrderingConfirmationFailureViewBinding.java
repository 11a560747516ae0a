package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.vancouverpride.R;

/** Binding of layout ordering_confirmation_failure_view: a failed payment or order. */
public class OrderingConfirmationFailureViewBinding extends ViewDataBinding {

    public final ImageView errorIcon;
    public final Button exitButton;
    public final Button retryButton;

    private Boolean isError;

    public OrderingConfirmationFailureViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        errorIcon = root.findViewById(R.id.error_icon);
        exitButton = root.findViewById(R.id.exit_button);
        retryButton = root.findViewById(R.id.retry_button);
    }

    public Boolean getIsError() {
        return isError;
    }

    /** True when the order failed, false when the payment did. */
    public void setIsError(Boolean isError) {
        this.isError = isError;
    }
}
