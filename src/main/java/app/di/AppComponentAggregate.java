/*
 * Gathers the activity-level injector, callback and entry interfaces that one component type must
 * implement, so a single component object can be cast to each of them.
 * ProjectListBaseActivity.inject casts its activity's generated component to
 * ProjectListActivityInjector, and ProjectSearchBaseActivity.inject casts it to
 * SearchActivityInjector. Both interfaces are listed here. If the activity component is built as
 * this type, dropping either entry turns that cast into a ClassCastException at run time. The list
 * also carries Hilt's ActivityComponent, the activity view-model factory entry point, the fragment
 * component builder entry point and GeneratedComponent.
 */
package app.di;

import app.tracking3.ActivityInjector;

import app.login3.LoginActivityInjector;

import login.bindphone.BindPhoneActivityInjector;

import app.login.password.ChangePasswordInjector;

import app.login.PhoneLoginActivityInjector;

import emaillogin.EmailLoginActivityInjector;

import app.core2.MainActivityCallback;

import app.message.MessageListInjector;

import app.payment.CreditsActivityListener;

import app.scorepoints.ScoreDetailListener;

import app.subscription.SubscriptionActivityInjector;

import app.project.artifact.ProjectListActivityInjector;

import app.project.artifact.SearchActivityInjector;

import app.project2.ProjectProductsActivityInjector;

import app.chat.inject.ChatV1Injector;

import app.projectdetail2.ProjectDetailActivityInjector;

import app.projectdetail.mcp.CalendarEditActivityInjector;

import app.projectdetail.mcp.CalendarListActivityInjector;

import app.projectdetail.mcp.EmailDraftActivityInjector;

import app.projectdetail.mcp.EmailListActivityInjector;

import app.chat.pptoutline.PptOutlineInjector;

import app.projectdetail.sharefeed.ShareFeedInjector;

import app.analytics4.ProjectDetailInjector;

import app.debug.LandeMexDebugInjector;

import app.scheduledtasks.ScheduledTaskDetailComponent;

import app.scheduledtasks.ScheduledTaskEditComponent;

import app.scheduledtasks.ScheduledTaskTemplatesComponent;

import app.scheduledtasks.ScheduledTasksComponent;

import app.settings2.DeviceSupportInjector;

import app.settings2.FeedbackInjector;

import app.settings2.PickLanguageInjector;

import app.settings2.PreferenceSettingsActivityInjector;

import app.settings2.SettingInjector;

import account.bind.ThirdAccountBindInjector;

import io.InputHost;

import app.takeover.ActivityTakeoverCallback;

import app.skilldetail.SkillDetailInjector;

import app.skilledit.SkillEditInjector;

import app.skill.files.SkillFileListInjector;

import skill.list.SkillsActivityInjector;

import app.marketplace.injection.MarketplaceActivityInjector;

import app.official.detail.OfficialDetailInjector;

import app.skill.UploadSkillActivityInjector;

import app.evvaren.ConfigActivityInjector;

import app.evvaren.MemoryActivityInjector;

import app.artifact.ArtifactFamilyInjector;

import app.artifact.LegacyArtifactInjector;

import app.multiimage.MultiImageDetailInjector;

import app.preview.PreviewInjector;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Two interfaces share the name SearchActivityInjector. The imported one is
 * app.project.artifact.SearchActivityInjector, which declares injectProjectSearchActivity. The one
 * from app.marketplace.injection is written fully qualified, because importing both by simple name
 * would not compile. ArtifactFamilyInjector here is the app.artifact type. The class is abstract
 * with an empty body, so every method of these interfaces is left to a subclass. If two entries
 * ever declare the same method name and parameters with incompatible return types, this
 * declaration stops compiling.
 */
public abstract class AppComponentAggregate implements ActivityInjector
        , LoginActivityInjector
        , BindPhoneActivityInjector
        , ChangePasswordInjector
        , PhoneLoginActivityInjector
        , EmailLoginActivityInjector
        , MainActivityCallback
        , MessageListInjector
        , CreditsActivityListener
        , ScoreDetailListener
        , SubscriptionActivityInjector
        , ProjectListActivityInjector
        , SearchActivityInjector
        , ProjectProductsActivityInjector
        , ChatV1Injector
        , ProjectDetailActivityInjector
        , CalendarEditActivityInjector
        , CalendarListActivityInjector
        , EmailDraftActivityInjector
        , EmailListActivityInjector
        , PptOutlineInjector
        , ShareFeedInjector
        , ProjectDetailInjector
        , LandeMexDebugInjector
        , ScheduledTaskDetailComponent
        , ScheduledTaskEditComponent
        , ScheduledTaskTemplatesComponent
        , ScheduledTasksComponent
        , DeviceSupportInjector
        , FeedbackInjector
        , PickLanguageInjector
        , PreferenceSettingsActivityInjector
        , SettingInjector
        , ThirdAccountBindInjector
        , InputHost
        , ActivityTakeoverCallback
        , SkillDetailInjector
        , SkillEditInjector
        , SkillFileListInjector
        , SkillsActivityInjector
        , MarketplaceActivityInjector
        , app.marketplace.injection.SearchActivityInjector
        , OfficialDetailInjector
        , UploadSkillActivityInjector
        , ConfigActivityInjector
        , MemoryActivityInjector
        , ArtifactFamilyInjector
        , LegacyArtifactInjector
        , MultiImageDetailInjector
        , PreviewInjector
        , ActivityComponent
        , DefaultViewModelFactories.ActivityEntryPoint
        , FragmentComponentManager.FragmentComponentBuilderEntryPoint
        , GeneratedComponent {
}
