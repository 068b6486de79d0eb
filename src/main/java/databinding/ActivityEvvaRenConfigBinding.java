/*
 * Holds typed references to every view of the EvvaRen configuration screen's layout, so the
 * activity reads fields instead of looking views up itself. A binding comes from inflate, which
 * inflates the layout and passes its root to bind, or from bind directly on a root that is already
 * inflated. bind looks up each required id under the root in a fixed order and wraps the five
 * avatar slots in their own ItemEvvaRenAvatarBinding. It calls the private constructor only when
 * every view is found; the first absent id ends the lookup with a NullPointerException naming that
 * id. All fields are final and set once, so a binding keeps the views found at bind time.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/activity_evvaren_config.xml (EvvaRenConfigActivity)
 */
public final class ActivityEvvaRenConfigBinding implements ViewBinding {
    /**
     * The inflated layout's top view; bind casts the given root to LinearLayout, so the layout's
     * root element must be one, and getRoot is the only way out to callers.
     */
    private final LinearLayout rootView;

    /**
     * Each public field is one view found by id under the root; none is null once bind returns,
     * because bind throws rather than construct a binding with a missing view.
     */
    public final ImageView evvarenBtnBack;
    /**
     * The loading bar, the error group with its retry text and the scrolling content are separate
     * views; the binding shows or hides none of them, and that is left to the caller.
     */
    public final ProgressBar evvarenLoading;
    public final LinearLayout evvarenError;
    public final TextView evvarenErrorRetry;
    public final ScrollView evvarenContent;
    /**
     * The four avatar choices and the upload slot are held as sub-bindings, not raw views; bind
     * builds each from the view found under the slot's id, and the slot's inner views are reached
     * through them.
     */
    public final ItemEvvaRenAvatarBinding evvarenAvatar1;
    public final ItemEvvaRenAvatarBinding evvarenAvatar2;
    public final ItemEvvaRenAvatarBinding evvarenAvatar3;
    public final ItemEvvaRenAvatarBinding evvarenAvatar4;
    public final ItemEvvaRenAvatarBinding evvarenAvatarUpload;
    /**
     * Nickname and identity each have an input, an error row and two text views for message and
     * count; the binding only holds them and sets no text or visibility.
     */
    public final EditText evvarenNicknameInput;
    public final LinearLayout evvarenNicknameErrorRow;
    public final TextView evvarenNicknameErrorText;
    public final TextView evvarenNicknameErrorCount;
    public final EditText evvarenIdentityInput;
    public final LinearLayout evvarenIdentityErrorRow;
    public final TextView evvarenIdentityErrorText;
    public final TextView evvarenIdentityErrorCount;
    /**
     * The computer card group is bound view by view, including its read-only group and upgrade
     * text, each looked up from the root rather than from the card.
     */
    public final LinearLayout evvarenComputerCard;
    public final TextView evvarenComputerDedicatedOnly;
    public final LinearLayout evvarenComputerReadonlyGroup;
    public final TextView evvarenComputerUpgrade;
    public final LinearLayout evvarenBottomBar;
    public final TextView evvarenBtnCancel;
    /**
     * The save button is a FrameLayout whose label and progress bar are bound as fields of their
     * own.
     */
    public final FrameLayout evvarenBtnSave;
    public final TextView evvarenBtnSaveText;
    public final ProgressBar evvarenBtnSaveProgress;

    /**
     * Only bind calls this, after every lookup succeeded. The argument order must match the field
     * assignments exactly: many parameters share a type, so a swapped pair would still compile and
     * bind the wrong view.
     */
    private ActivityEvvaRenConfigBinding(LinearLayout rootView, ImageView evvarenBtnBack, ProgressBar evvarenLoading, LinearLayout evvarenError, TextView evvarenErrorRetry, ScrollView evvarenContent, ItemEvvaRenAvatarBinding evvarenAvatar1, ItemEvvaRenAvatarBinding evvarenAvatar2, ItemEvvaRenAvatarBinding evvarenAvatar3, ItemEvvaRenAvatarBinding evvarenAvatar4, ItemEvvaRenAvatarBinding evvarenAvatarUpload, EditText evvarenNicknameInput, LinearLayout evvarenNicknameErrorRow, TextView evvarenNicknameErrorText, TextView evvarenNicknameErrorCount, EditText evvarenIdentityInput, LinearLayout evvarenIdentityErrorRow, TextView evvarenIdentityErrorText, TextView evvarenIdentityErrorCount, LinearLayout evvarenComputerCard, TextView evvarenComputerDedicatedOnly, LinearLayout evvarenComputerReadonlyGroup, TextView evvarenComputerUpgrade, LinearLayout evvarenBottomBar, TextView evvarenBtnCancel, FrameLayout evvarenBtnSave, TextView evvarenBtnSaveText, ProgressBar evvarenBtnSaveProgress) {
        this.rootView = rootView;
        this.evvarenBtnBack = evvarenBtnBack;
        this.evvarenLoading = evvarenLoading;
        this.evvarenError = evvarenError;
        this.evvarenErrorRetry = evvarenErrorRetry;
        this.evvarenContent = evvarenContent;
        this.evvarenAvatar1 = evvarenAvatar1;
        this.evvarenAvatar2 = evvarenAvatar2;
        this.evvarenAvatar3 = evvarenAvatar3;
        this.evvarenAvatar4 = evvarenAvatar4;
        this.evvarenAvatarUpload = evvarenAvatarUpload;
        this.evvarenNicknameInput = evvarenNicknameInput;
        this.evvarenNicknameErrorRow = evvarenNicknameErrorRow;
        this.evvarenNicknameErrorText = evvarenNicknameErrorText;
        this.evvarenNicknameErrorCount = evvarenNicknameErrorCount;
        this.evvarenIdentityInput = evvarenIdentityInput;
        this.evvarenIdentityErrorRow = evvarenIdentityErrorRow;
        this.evvarenIdentityErrorText = evvarenIdentityErrorText;
        this.evvarenIdentityErrorCount = evvarenIdentityErrorCount;
        this.evvarenComputerCard = evvarenComputerCard;
        this.evvarenComputerDedicatedOnly = evvarenComputerDedicatedOnly;
        this.evvarenComputerReadonlyGroup = evvarenComputerReadonlyGroup;
        this.evvarenComputerUpgrade = evvarenComputerUpgrade;
        this.evvarenBottomBar = evvarenBottomBar;
        this.evvarenBtnCancel = evvarenBtnCancel;
        this.evvarenBtnSave = evvarenBtnSave;
        this.evvarenBtnSaveText = evvarenBtnSaveText;
        this.evvarenBtnSaveProgress = evvarenBtnSaveProgress;
    }

    /**
     * Narrows the return type to LinearLayout, which a covariant override of ViewBinding's
     * View-returning getRoot allows.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the returned root gets no layout params from
     * any container.
     */
    public static ActivityEvvaRenConfigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent with attachToRoot false, so the root gets the layout params parent
     * would generate yet stays unattached; addView then attaches it only when asked. With
     * attachToParent true, parent must be non-null, or addView throws a NullPointerException.
     */
    public static ActivityEvvaRenConfigBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.activity_evvaren_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh root in both cases, so a layout missing any required id fails at
        // inflate time, not later when a field is used.
        return bind(root);
    }

    /**
     * Precondition: rootView must be a LinearLayout holding every id below as a descendant, each
     * of its declared view type. Example: if evvaren_nickname_error_row is absent, lookups succeed
     * through evvaren_nickname_input, id is left at the error row's id, and the exception message
     * names that resource.
     */
    public static ActivityEvvaRenConfigBinding bind(View rootView) {
        // Holds the id being looked up; it is set before each lookup so that, after a break, it
        // still names the view that was not found. The initial 0 never reaches the message, since
        // the first statement in the block overwrites it.
        int id = 0;
        // Labeled block: a missing view breaks out past the return, straight to the exception
        // below; a successful run can never fall out of the block, as it ends in return.
        missingId: {
            id = com.fenvetra.tiangong.R.id.evvaren_btn_back;
            // findChildViewById searches the root's descendants and the assignment casts the match
            // to the variable's type, so a view of another type under this id fails with
            // ClassCastException, not with the missing-id message.
            ImageView evvarenBtnBack = ViewBindings.findChildViewById(rootView, id);
            if (evvarenBtnBack == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_loading;
            ProgressBar evvarenLoading = ViewBindings.findChildViewById(rootView, id);
            if (evvarenLoading == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_error;
            LinearLayout evvarenError = ViewBindings.findChildViewById(rootView, id);
            if (evvarenError == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_error_retry;
            TextView evvarenErrorRetry = ViewBindings.findChildViewById(rootView, id);
            if (evvarenErrorRetry == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_content;
            ScrollView evvarenContent = ViewBindings.findChildViewById(rootView, id);
            if (evvarenContent == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_1;
            // An avatar slot is looked up as a plain View and checked for null before
            // ItemEvvaRenAvatarBinding.bind gets it, so the nested bind never receives null; if
            // that nested bind throws, its exception comes out unchanged, with no message built
            // here.
            View evvarenAvatar1View = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatar1View == null) {
                break missingId;
            }
            ItemEvvaRenAvatarBinding evvarenAvatar1 = ItemEvvaRenAvatarBinding.bind(evvarenAvatar1View);
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_2;
            View evvarenAvatar2View = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatar2View == null) {
                break missingId;
            }
            ItemEvvaRenAvatarBinding evvarenAvatar2 = ItemEvvaRenAvatarBinding.bind(evvarenAvatar2View);
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_3;
            View evvarenAvatar3View = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatar3View == null) {
                break missingId;
            }
            ItemEvvaRenAvatarBinding evvarenAvatar3 = ItemEvvaRenAvatarBinding.bind(evvarenAvatar3View);
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_4;
            View evvarenAvatar4View = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatar4View == null) {
                break missingId;
            }
            ItemEvvaRenAvatarBinding evvarenAvatar4 = ItemEvvaRenAvatarBinding.bind(evvarenAvatar4View);
            // The upload slot goes through the same item binding as the four choices, so it is
            // bound against the same inner ids.
            id = com.fenvetra.tiangong.R.id.evvaren_avatar_upload;
            View evvarenAvatarUploadView = ViewBindings.findChildViewById(rootView, id);
            if (evvarenAvatarUploadView == null) {
                break missingId;
            }
            ItemEvvaRenAvatarBinding evvarenAvatarUpload = ItemEvvaRenAvatarBinding.bind(evvarenAvatarUploadView);
            // Lookups run in field order; the order only decides which id is reported when several
            // are missing, as only the first missing one is named.
            id = com.fenvetra.tiangong.R.id.evvaren_nickname_input;
            EditText evvarenNicknameInput = ViewBindings.findChildViewById(rootView, id);
            if (evvarenNicknameInput == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_nickname_error_row;
            LinearLayout evvarenNicknameErrorRow = ViewBindings.findChildViewById(rootView, id);
            if (evvarenNicknameErrorRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_nickname_error_text;
            TextView evvarenNicknameErrorText = ViewBindings.findChildViewById(rootView, id);
            if (evvarenNicknameErrorText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_nickname_error_count;
            TextView evvarenNicknameErrorCount = ViewBindings.findChildViewById(rootView, id);
            if (evvarenNicknameErrorCount == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_identity_input;
            EditText evvarenIdentityInput = ViewBindings.findChildViewById(rootView, id);
            if (evvarenIdentityInput == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_identity_error_row;
            LinearLayout evvarenIdentityErrorRow = ViewBindings.findChildViewById(rootView, id);
            if (evvarenIdentityErrorRow == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_identity_error_text;
            TextView evvarenIdentityErrorText = ViewBindings.findChildViewById(rootView, id);
            if (evvarenIdentityErrorText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_identity_error_count;
            TextView evvarenIdentityErrorCount = ViewBindings.findChildViewById(rootView, id);
            if (evvarenIdentityErrorCount == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_computer_card;
            LinearLayout evvarenComputerCard = ViewBindings.findChildViewById(rootView, id);
            if (evvarenComputerCard == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_computer_dedicated_only;
            TextView evvarenComputerDedicatedOnly = ViewBindings.findChildViewById(rootView, id);
            if (evvarenComputerDedicatedOnly == null) {
                break missingId;
            }
            // Views inside the computer card are found from the root, so they are found wherever
            // they sit under it, not only inside the card.
            id = com.fenvetra.tiangong.R.id.evvaren_computer_readonly_group;
            LinearLayout evvarenComputerReadonlyGroup = ViewBindings.findChildViewById(rootView, id);
            if (evvarenComputerReadonlyGroup == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_computer_upgrade;
            TextView evvarenComputerUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (evvarenComputerUpgrade == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_bottom_bar;
            LinearLayout evvarenBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (evvarenBottomBar == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_btn_cancel;
            TextView evvarenBtnCancel = ViewBindings.findChildViewById(rootView, id);
            if (evvarenBtnCancel == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_btn_save;
            FrameLayout evvarenBtnSave = ViewBindings.findChildViewById(rootView, id);
            if (evvarenBtnSave == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.evvaren_btn_save_text;
            TextView evvarenBtnSaveText = ViewBindings.findChildViewById(rootView, id);
            if (evvarenBtnSaveText == null) {
                break missingId;
            }
            // Last required view; passing this check means all 27 lookups succeeded.
            id = com.fenvetra.tiangong.R.id.evvaren_btn_save_progress;
            ProgressBar evvarenBtnSaveProgress = ViewBindings.findChildViewById(rootView, id);
            if (evvarenBtnSaveProgress == null) {
                break missingId;
            }
            // The root is cast here and nowhere earlier, so a root that is not a LinearLayout but
            // holds every id fails with ClassCastException only at this point.
            return new ActivityEvvaRenConfigBinding((LinearLayout) rootView, evvarenBtnBack, evvarenLoading, evvarenError, evvarenErrorRetry, evvarenContent, evvarenAvatar1, evvarenAvatar2, evvarenAvatar3, evvarenAvatar4, evvarenAvatarUpload, evvarenNicknameInput, evvarenNicknameErrorRow, evvarenNicknameErrorText, evvarenNicknameErrorCount, evvarenIdentityInput, evvarenIdentityErrorRow, evvarenIdentityErrorText, evvarenIdentityErrorCount, evvarenComputerCard, evvarenComputerDedicatedOnly, evvarenComputerReadonlyGroup, evvarenComputerUpgrade, evvarenBottomBar, evvarenBtnCancel, evvarenBtnSave, evvarenBtnSaveText, evvarenBtnSaveProgress);
        }
        // Reached only through a break; getResourceName turns the id saved before the failed
        // lookup into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means callers never get a half-built binding; the
        // exception is unchecked, so neither inflate nor bind declares it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
