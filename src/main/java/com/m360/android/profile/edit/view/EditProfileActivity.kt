/*
 * Hosts the profile-editing screen. The activity gets an EditProfilePresenter and an
 * AttachmentPicker from Koin and bundles the presenter's handlers into one EditProfileActions
 * object. It renders the presenter's uiModel and upload flows as Compose state through
 * EditProfileScreen. User input flows from the composables through those actions into the
 * presenter, and the presenter's navigation events come back to navigate, which either closes the
 * activity or opens password change. Picture selection goes from pickPicture to the picker; the
 * gallery's answer returns through onActivityResult, and the picked file path reaches
 * presenter.onPicturePicked. EditProfileActivityResultContract lets callers launch the screen and
 * read a Boolean outcome.
 */
package com.m360.android.profile.edit.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import com.m360.android.profile.changemypassword.ChangeMyPasswordActivity
import com.m360.android.util.di.ActivityForResultContext
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.mobile.profile.ui.edit.presenter.EditProfilePresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.Banner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.popup.PopupButton
import com.m360.android.design.compose.popup.Popup
import com.m360.android.design.compose.popup.PopupOverlay
import com.m360.android.design.compose.popup.UploadPopup
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.mobile.profile.ui.edit.model.EditProfileActions
import com.m360.mobile.profile.ui.edit.model.EditProfileUiModel
import com.m360.mobile.profile.ui.edit.model.UploadUiModel
import com.m360.android.profile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * Holds no screen state of its own: the presenter owns the state, and the activity only connects
 * it to Compose, the gallery and navigation.
 */
class EditProfileActivity : AppCompatActivity() {
    /**
     * The delegate gets three lambdas. The first resolves the presenter from the activity's Koin
     * scope, using the scope it is handed as a parameter. The second calls start(). The third
     * collects the navigation flow into navigate, so every navigation event ends up in that
     * method.
     */
    private val presenter: EditProfilePresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get { parametersOf(scope) } },
        startPresenter = { start() },
        bindNavigation = { navigation.collect(::navigate) },
    )

    /**
     * Resolved lazily on first use. It is built with lifecycleScope, this activity and an
     * ActivityForResultStarter bound to the activity-context qualifier, which itself receives the
     * activity as a parameter.
     */
    private val attachmentPicker: AttachmentPicker by inject {
        parametersOf(
            lifecycleScope,
            this,
            getKoinScope().get<ActivityForResultStarter>(named(ActivityForResultContext.ActivityContext)) { parametersOf(this) },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends system back to the presenter instead of finishing directly. In this file, the
        // activity only finishes when navigate receives Navigation.Close, which lets the presenter
        // show the unsaved-changes popup first.
        onBackPressedDispatcher.addCallback(this) { presenter.onBack() }
        // Built once per onCreate. Portrait and banner changes go through pickPicture rather than
        // the presenter, and onRetry reuses presenter.start to reload after an error.
        val actions = EditProfileActions(
            onBack = presenter::onBack,
            onChangePortrait = { pickPicture(isBanner = false) },
            onChangeBanner = { pickPicture(isBanner = true) },
            onFirstNameChange = presenter::onFirstNameChange,
            onLastNameChange = presenter::onLastNameChange,
            onBiographyChange = presenter::onBiographyChange,
            onOrganizationChange = presenter::onOrganizationChange,
            onJobChange = presenter::onJobChange,
            onPhoneChange = presenter::onPhoneChange,
            onLinkedinChange = presenter::onLinkedinChange,
            onTwitterChange = presenter::onTwitterChange,
            onChangePassword = presenter::onChangePassword,
            onSave = presenter::onSave,
            onErrorDisplayed = presenter::onErrorDisplayed,
            onConfirmQuit = presenter::onConfirmQuit,
            onCancelQuit = presenter::onCancelQuit,
            onRetry = presenter::start,
            onUploadCancel = presenter::onUploadCancel,
        )
        setContent {
            // Both flows are collected as State and passed down unread. Only the composables that
            // read .value recompose when the presenter emits.
            M360Theme { EditProfileScreen(presenter.uiModel.collectAsState(), presenter.upload.collectAsState(), actions) }
        }
    }

    /**
     * Only AttachmentPicker.Result.Picked is forwarded; any other result is dropped. isBanner
     * tells the presenter which image the path replaces, for example true for the banner's camera
     * button.
     */
    private fun pickPicture(isBanner: Boolean) = attachmentPicker.pickGallery { result ->
        if (result is AttachmentPicker.Result.Picked) presenter.onPicturePicked(result.attachmentFile.filePath, isBanner)
    }

    /**
     * The gallery is launched through the picker's ActivityForResultStarter, so its answer arrives
     * here and must be forwarded, or the picker never completes.
     */
    @Deprecated("Forwards the gallery's answer to the picker")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs in lifecycleScope, so the forwarding is cancelled if the activity is destroyed
        // first. A null Intent becomes a null data string rather than a crash.
        lifecycleScope.launch { attachmentPicker.onResult(requestCode, resultCode, data?.dataString) }
    }

    /**
     * Written as an exhaustive when over the presenter's navigation type, so a new navigation case
     * must be handled here before this compiles.
     */
    private fun navigate(navigation: EditProfilePresenter.Navigation) = when (navigation) {
        is EditProfilePresenter.Navigation.Close -> {
            // Without a setResult call the activity keeps its default RESULT_CANCELED. A close
            // with saved = false therefore reads as false in the result contract below.
            if (navigation.saved) setResult(Activity.RESULT_OK)
            finish()
        }
        // Opens password change on top of this screen without finishing it, so returning lands
        // back on the edit form.
        EditProfilePresenter.Navigation.ChangePassword -> startActivity(ChangeMyPasswordActivity.newIntent(this))
    }
}

/** Opens the screen; gives true when the profile was saved. */
object EditProfileActivityResultContract : ActivityResultContract<Unit, Boolean>() {
    /**
     * The Unit input is ignored; the intent only names the activity.
     */
    override fun createIntent(context: Context, input: Unit) = Intent(context, EditProfileActivity::class.java)

    /**
     * The returned intent is ignored. RESULT_OK maps to true, and every other code maps to false,
     * including the cancel left by an unsaved close.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
}

/**
 * Composable content of the edit profile screen.
 *
 * In this screen we manage only the Compose view part.
 *
 * @param state state of the screen
 * @param actions user actions callbacks
 */
@Suppress("LongMethod")
@Composable
internal fun EditProfileScreen(
    state: State<EditProfileUiModel>,
    uploadState: State<UploadUiModel?>,
    actions: EditProfileActions,
) {
    // imePadding shrinks the whole screen by the keyboard height, so the bottom-aligned banners
    // and the scrolling column stay above the keyboard.
    Box(
        modifier = Modifier.imePadding(),
    ) {
        // The state is read once into s so each branch works on the same snapshot and gets a smart
        // cast.
        when (val s = state.value) {
            is EditProfileUiModel.Content -> EditProfileContent(s, actions)
            is EditProfileUiModel.Error -> ErrorPlaceholderView(
                s.errorUiModel,
                onRetry = actions.onRetry,
                modifier = Modifier.fillMaxSize(),
            )

            // Loading shows only a centered spinner; no form fields exist until Content arrives.
            EditProfileUiModel.Loading -> LoadingView(Modifier.align(Alignment.Center))
        }

        // Drawn after the state branch, so a non-null upload model is rendered as a popup over
        // whichever branch is showing.
        uploadState.value?.let {
            UploadPopup(it, actions.onUploadCancel)
        }
    }
}

@Composable
private fun EditProfileContent(
    content: EditProfileUiModel.Content,
    actions: EditProfileActions,
) {
    // Children of this Box stack in declaration order. The scrolling form is at the bottom, then
    // the save and error banners, then the quit popup, and the saving overlay on top, so while
    // saving it covers even the popup.
    Box(
        modifier = Modifier,
    ) {
        val scrollState = rememberScrollState()
        // One requester is remembered per composition and the same instance is passed to every
        // editable field.
        val bringIntoViewRequester = remember { BringIntoViewRequester() }
        // The 72dp bottom padding lets the last fields scroll above the bottom strip where
        // SaveBanner and ErrorBanner overlap the column.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(bottom = 72.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each field only shows the value from content and reports edits through its action.
            // The text shown changes only when the presenter emits a new Content.
            EditProfileHeader(
                content = content,
                onChangeBanner = actions.onChangeBanner,
                onChangePortrait = actions.onChangePortrait,
                onBack = actions.onBack,
            )
            Spacer(modifier = Modifier.height(16.dp))
            FirstNameField(
                firstName = content.firstName,
                onValueChange = actions.onFirstNameChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            LastNameField(
                lastName = content.lastName,
                onValueChange = actions.onLastNameChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            BiographyField(
                biography = content.biography,
                onValueChange = actions.onBiographyChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            OrganizationField(
                organization = content.organization,
                onValueChange = actions.onOrganizationChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            JobField(
                job = content.job,
                onValueChange = actions.onJobChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            PhoneField(
                phone = content.phone,
                onValueChange = actions.onPhoneChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            LinkedinField(
                linkedin = content.linkedIn,
                onValueChange = actions.onLinkedinChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            TwitterField(
                twitter = content.twitter,
                onValueChange = actions.onTwitterChange,
                bringIntoViewRequester = bringIntoViewRequester,
            )
            // Email and username are optional; a null value leaves out the whole read-only field,
            // not just its text.
            content.email?.let {
                EmailField(it)
            }
            content.username?.let {
                UsernameField(it)
            }
            // Aligned to the end of the column with 16dp end padding, unlike the full-width fields
            // above it.
            if (content.isChangePasswordVisible) {
                ChangePasswordButton(
                    onClick = actions.onChangePassword,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = 16.dp),
                )
            }
        }
        SaveBanner(
            savingUiModel = content.savingModel,
            onSave = actions.onSave,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
        // Declared after SaveBanner at the same alignment, so while both are visible the error
        // banner is drawn over the save banner.
        ErrorBanner(
            list = content.errorMessages,
            onErrorDisplayed = actions.onErrorDisplayed,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
        // The popup is driven only by the model flag; its buttons call back into the presenter,
        // which decides whether the flag clears or the screen closes.
        if (content.isQuitValidationVisible) {
            QuitValidationPopup(
                onConfirmQuit = actions.onConfirmQuit,
                onCancelQuit = actions.onCancelQuit,
            )
        }

        // Keyed on isSaving rather than isSaveVisible, so the overlay can show while the save
        // banner is hidden.
        if (content.savingModel.isSaving) {
            SavingLoadingView()
        }
    }
}

@Composable
private fun EditProfileHeader(
    content: EditProfileUiModel.Content,
    onChangeBanner: () -> Unit,
    onChangePortrait: () -> Unit,
    onBack: () -> Unit,
) {
    // The header's height comes from the banner alone; the portrait and back button are placed
    // inside that same area.
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // aspectRatio comes before padding, so the banner's outer box is 3/4 of the width high and
        // the image is inset 16dp from its bottom. On a 360dp-wide screen the box is 270dp tall
        // and the image 254dp.
        UserBanner(
            content = content,
            onChangeBanner = onChangeBanner,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(4f / 3f)
                .padding(bottom = 16.dp),
        )
        // The 90dp portrait is aligned to the bottom of the banner's outer box. It fills the 16dp
        // strip below the image, and the other 74dp overlap the image's lower edge.
        UserPortrait(
            content = content,
            onChangePortrait = onChangePortrait,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
        // statusBarsPadding keeps the 48dp button below the status bar even though it sits at the
        // top-left corner of the banner.
        BackButton(
            onBack = onBack,
            modifier = Modifier.align(Alignment.TopStart),
        )
    }
}

@Composable
private fun UserBanner(
    content: EditProfileUiModel.Content,
    onChangeBanner: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
    ) {
        // content.banner may be null; then a null media content is handed to the painter.
        Image(
            painter = rememberMediaContentPainter(content.banner?.mediaContent),
            contentDescription = "User banner",
            contentScale = ContentScale.Crop,
            modifier = Modifier.matchParentSize(),
        )
        // A 60% dark scrim over the image keeps the white camera icon readable over any banner
        // picture.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(colorResource(R.color.darkNight).copy(alpha = 0.6f)),
        )
        // The 8dp padding inside the 40dp size leaves a 24dp icon area (40 − 2 × 8).
        IconButton(
            onClick = onChangeBanner,
            modifier = Modifier
                .size(40.dp)
                .padding(8.dp)
                .align(Alignment.Center),
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_camera),
                contentDescription = stringResource(R.string.change_user_banner),
                tint = Color.White,
            )
        }
    }
}

@Composable
private fun UserPortrait(
    content: EditProfileUiModel.Content,
    onChangePortrait: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its alignment applies before the fixed 90dp size.
    Box(
        modifier = modifier.size(90.dp),
    ) {
        UserPortraitView(
            content.profilePic,
            "User banner",
            Modifier.matchParentSize(),
        )
        // The scrim is drawn with CircleShape so it covers a circle rather than the square bounds
        // of the box.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    colorResource(R.color.darkNight).copy(alpha = 0.6f),
                    CircleShape,
                ),
        )
        // Same 40dp button with 8dp padding as the banner's, centered on the portrait.
        IconButton(
            onClick = onChangePortrait,
            modifier = Modifier
                .size(40.dp)
                .padding(8.dp)
                .align(Alignment.Center),
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_camera),
                contentDescription = stringResource(R.string.change_user_portrait),
                tint = Color.White,
            )
        }
    }
}

@Composable
private fun BackButton(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The status bar padding is applied before the size, so the 48dp touch target starts below the
    // status bar.
    IconButton(
        onClick = onBack,
        modifier = modifier
            .statusBarsPadding()
            .size(48.dp),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = stringResource(R.string.back),
            tint = Color.White,
        )
    }
}

@Composable
private fun FirstNameField(
    firstName: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val firstNamePrompt = stringResource(R.string.prompt_first_name)

    // Names take word capitalization and no autocorrect, and ImeAction.Next moves the keyboard
    // action on to the next field.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        ),
        value = firstName,
        singleLine = true,
        prompt = firstNamePrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun LastNameField(
    lastName: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val lastNamePrompt = stringResource(R.string.prompt_last_name)
    // Same keyboard setup as the first name.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        ),
        singleLine = true,
        value = lastName,
        prompt = lastNamePrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun BiographyField(
    biography: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val biographyPrompt = stringResource(R.string.prompt_biography)
    // The only editable field without singleLine. Its 96dp minimum height lets it grow with
    // multi-line text, and it uses EditText's default keyboard options.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .heightIn(min = 96.dp)
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        value = biography,
        prompt = biographyPrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun OrganizationField(
    organization: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val organizationPrompt = stringResource(R.string.prompt_organization)

    // Treated like a name: word capitalization and no autocorrect.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        ),
        value = organization,
        prompt = organizationPrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun JobField(
    job: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val rolePrompt = stringResource(R.string.prompt_role)
    // Unlike the name fields, the job title uses sentence capitalization with autocorrect on.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            autoCorrect = true,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        ),
        value = job,
        prompt = rolePrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun PhoneField(
    phone: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val phonePrompt = stringResource(R.string.prompt_phone)
    // The phone keyboard type limits the soft keyboard layout; nothing here validates the text,
    // which goes to the presenter as typed.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Next,
        ),
        value = phone,
        prompt = phonePrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun LinkedinField(
    linkedin: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val linkedinPrompt = stringResource(R.string.prompt_linkedin)
    // URI keyboard with no capitalization and no autocorrect, so typed handles or links are not
    // altered by the keyboard.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Uri,
            imeAction = ImeAction.Next,
        ),
        value = linkedin,
        prompt = linkedinPrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun TwitterField(
    twitter: String,
    onValueChange: (String) -> Unit,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    val twitterPrompt = stringResource(R.string.prompt_twitter)
    // Same URI keyboard setup as the LinkedIn field.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .bringToViewOnFocus(bringIntoViewRequester = bringIntoViewRequester),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Uri,
            imeAction = ImeAction.Next,
        ),
        value = twitter,
        prompt = twitterPrompt,
        onValueChange = onValueChange,
    )
}

@Composable
private fun EmailField(email: String) {
    val emailPrompt = stringResource(R.string.prompt_email)

    // Disabled and given no onValueChange, so it only displays the account value. The transparent
    // container sets it apart from the editable fields, and it takes no focus handling.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        enabled = false,
        singleLine = true,
        value = email,
        prompt = emailPrompt,
        containerColor = Color.Transparent,
    )
}

@Composable
private fun UsernameField(username: String) {
    val emailPrompt = stringResource(R.string.username)

    // Read-only in the same way as the email field.
    EditText(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        enabled = false,
        singleLine = true,
        value = username,
        prompt = emailPrompt,
        containerColor = Color.Transparent,
    )
}

@Composable
private fun ChangePasswordButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Secondary style, to set it apart from the save action in the banner.
    M360Button(
        onClick = onClick,
        text = stringResource(R.string.change_password),
        modifier = modifier,
        style = M360ButtonStyle.Secondary,
    )
}

@Composable
private fun SaveBanner(
    savingUiModel: EditProfileUiModel.Content.SavingUiModel,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Visibility comes from isSaveVisible alone, and appearing or disappearing is animated.
    AnimatedVisibility(
        modifier = modifier,
        visible = savingUiModel.isSaveVisible,
    ) {
        // The banner text is the presenter's ready-made count message; only the action label is
        // taken from resources here.
        Banner(
            text = savingUiModel.modificationCountMessage,
            actionText = stringResource(R.string.validate),
            onActionClick = onSave,
            style = BannerStyle.default(),
        )
    }
}

@Composable
private fun ErrorBanner(
    list: List<String>,
    onErrorDisplayed: (value: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the last queued message is shown; earlier ones wait until onErrorDisplayed removes
    // later entries and the list changes.
    val errorMessage = list.lastOrNull()
    AnimatedVisibility(
        modifier = modifier,
        visible = errorMessage != null,
    ) {
        Banner(
            text = errorMessage ?: "",
            style = BannerStyle.error(),
        )
    }
    if (errorMessage != null) {
        // The effect is keyed on the queued messages; each removal by onErrorDisplayed (or a new
        // message) changes the list and starts a fresh 3-second timer for the message shown.
        LaunchedEffect(key1 = list) {
            @Suppress("MagicNumber")
            delay(3.seconds)
            onErrorDisplayed(errorMessage)
        }
    }
}

@Composable
private fun SavingLoadingView() {
    // Fills the whole content box with a 60% tint of the app background and blocks the view of the
    // form while the spinner shows.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(M360Theme.colors.backgroundApp.copy(alpha = 0.6f)),
    ) {
        LoadingView(Modifier.align(Alignment.Center))
    }
}

@Composable
private fun QuitValidationPopup(
    onConfirmQuit: () -> Unit,
    onCancelQuit: () -> Unit,
) {
    // Tapping outside and the cancel button both call onCancelQuit; only the discard button
    // confirms quitting.
    PopupOverlay(onCancel = onCancelQuit) { modifier ->
        Popup(
            title = stringResource(R.string.unsaved_change_title),
            modifier = modifier,
            buttons = listOf(
                PopupButton(
                    text = stringResource(R.string.cancel),
                    accessibilityId = "cancelButton",
                    onClick = onCancelQuit,
                    style = M360ButtonStyle.Tertiary,
                ),
                PopupButton(
                    text = stringResource(R.string.discard),
                    accessibilityId = "discardButton",
                    onClick = onConfirmQuit,
                    style = M360ButtonStyle.Secondary,
                ),
            ),
            footer = {
                Text(text = stringResource(R.string.unsaved_change_message))
            },
        )
    }
}

@Composable
private fun UploadPopup(
    model: UploadUiModel,
    onUploadCancel: () -> Unit,
) {
    // No onCancel is given to the overlay, so in this code the upload is dismissed only through
    // the cancel button.
    PopupOverlay { modifier ->
        UploadPopup(
            title = if (model.isProcessing) {
                stringResource(R.string.upload_title_processing)
            } else {
                stringResource(R.string.upload_title_uploading)
            },
            progress = model.progress?.let {
                // progress is taken as a percentage and scaled to a fraction, so 45 becomes 0.45f.
                // A null progress also yields null, which gives an indeterminate display.
                val percent = it.toFloat() / 100
                if (!model.isProcessing) percent else null
            }, // When processing, do not display determinate progress
            cancelLabel = stringResource(R.string.cancel),
            cancelTag = "cancelButton",
            onCancel = onUploadCancel,
            modifier = modifier,
        )
    }
}

/**
 * composed gives each use of the modifier its own remembered state, so a missing scope or
 * requester is created once per modified element and kept across recompositions.
 */
private fun Modifier.bringToViewOnFocus(
    coroutineScope: CoroutineScope? = null,
    bringIntoViewRequester: BringIntoViewRequester? = null,
) = composed {
    // A caller-supplied scope wins; otherwise a scope tied to this element's composition is
    // remembered, and its coroutines end when the element leaves the composition.
    val scope = coroutineScope ?: rememberCoroutineScope()
    val requester = bringIntoViewRequester ?: remember { BringIntoViewRequester() }
    // Reacts to every focus event but launches only while the element is focused. Each gain of
    // focus starts one bringIntoView call on the requester.
    onFocusEvent { focusState ->
        if (focusState.isFocused) {
            scope.launch {
                requester.bringIntoView()
            }
        }
    }
}
