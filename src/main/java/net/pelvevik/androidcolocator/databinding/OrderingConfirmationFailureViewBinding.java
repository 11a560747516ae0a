package net.pelvevik.androidcolocator.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.vancouverpride.R;

/** Binding of layout ordering_confirmation_failure_view: a failed payment or order. */
public class OrderingConfirmationFailureViewBinding extends ViewDataBinding {

    public final ImageView errorIcon;
    /** What went wrong, as the festival's texts tell it. */
    public final TextView errorText;
    public final Button exitButton;
    public final Button retryButton;

    private Boolean isError;

    public OrderingConfirmationFailureViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        errorIcon = root.findViewById(R.id.error_icon);
        errorText = root.findViewById(R.id.error_text);
        exitButton = root.findViewById(R.id.exit_button);
        retryButton = root.findViewById(R.id.retry_button);
        // The button labels are set once here from the TextManager ids and do not follow later
        // text changes.
        TextManager texts = TextManager.getInstance(root.getContext());
        exitButton.setText(texts.getString(105));
        retryButton.setText(texts.getString(250059));
    }

    public Boolean getIsError() {
        return isError;
    }

    /** True when the order failed, false when the payment did; the text tells which. */
    public void setIsError(Boolean isError) {
        this.isError = isError;
        // Boolean.TRUE.equals treats null as false, so an unset flag shows the false-case text
        // instead of throwing on unboxing.
        errorText.setText(TextManager.getInstance(getRoot().getContext()).getString(Boolean.TRUE.equals(isError) ? 250057 : 250058));
    }
}
