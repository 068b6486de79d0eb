/*
 * Wires the app's object graph for Hilt. A root scope builds and caches app-wide services, and
 * child scopes cover retained activity state, activities, fragments and view models.
 * AppComponentImpl gives each binding a number and keeps it in a providerN field. A
 * SwitchingProvider carrying that number builds the object on its first get(), reading its inputs
 * from other fields of the same root, and DoubleCheck keeps the result so later reads share one
 * instance. Each builder checks its required input and then constructs a child implementation that
 * keeps references to the root and its parents. Activity and fragment scopes push cached root
 * objects into screens through static setters, while the view-model scope maps class-name keys to
 * unwrapped providers.
 */
package app.di;

import android.app.Activity;
import android.content.Context;

import app.content.ContextHolder;
import app.content.ContextResolver;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import app.chatv2.landemex.LandeMexParamsParser;
import app.chatv2.landemex.LandeMexFrameParser;
import app.chatv2.landemex.MessageClassifier;
import app.chatv2.landemex.CloseReasonMapper;
import app.cache.EpochTracker;
import app.chat.artifactguide.ArtifactGuideStore;
import project.migration.ProjectMigrationApi;
import project.migration.ProjectMigrationRepository;
import com.altavik.shared.chatv2.landemex.store.LandeMexSessionViewStore;
import app.cache.NullEpochTracker;


import com.cybetor.core.database.AppDatabase;
import com.altavik.client.AltavikApp;
import com.altavik.feature.agent.AgentFragment;
import com.altavik.feature.home_input.HomeInputFragment;
import com.altavik.feature.home_input.skill.HomeSkillBottomSheetDialogFragment;
import com.altavik.feature.knowledge.KnowledgeStandaloneActivity;
import com.altavik.feature.knowledge.ui.KnowledgeListFragment;
import com.altavik.feature.knowledge.ui.KnowledgeSearchPageFragment;
import com.altavik.feature.knowledge.ui.download.KnowledgeDownloadDialog;
import com.altavik.feature.login.LoginActivity;
import com.altavik.feature.login.cn.bindphone.BindPhoneActivity;
import com.altavik.feature.login.cn.bindphone.BindPhoneFragment;
import com.altavik.feature.login.cn.changepassword.ChangePasswordActivity;
import com.altavik.feature.login.cn.phonelogin.PhoneLoginActivity;
import com.altavik.feature.login.cn.phonelogin.PhoneLoginFragment;
import com.altavik.feature.login.cn.phonelogin.PhoneLoginStartFragment;
import com.altavik.feature.login.devicelimit.DeviceLimitLogoutDialogFragment;
import com.altavik.feature.login.devicelimit.FreeUserDeviceLimitDialogFragment;
import com.altavik.feature.login.email.EmailLoginActivity;
import com.altavik.feature.login.email.EmailLoginFragment;
import com.altavik.feature.main.MainActivity;
import com.altavik.feature.message.MessageListActivity;
import com.altavik.feature.payment.coupon.PromoCodeDialogFragment;
import com.altavik.feature.payment.credits.CreditsActivity;
import com.altavik.feature.payment.credits.CreditsSheet;
import com.altavik.feature.payment.scoredetail.ScoreDetailActivity;
import com.altavik.feature.payment.scoredetail.ScoreRecordFragment;
import com.altavik.feature.payment.subscription.SubscriptionActivity;
import com.altavik.feature.payment.subscription.SubscriptionSheetFragment;
import com.altavik.feature.project.ProjectFragment;
import com.altavik.feature.project.ProjectListActivity;
import com.altavik.feature.project.ProjectSearchActivity;
import com.altavik.feature.project.list.ProjectListPageFragment;
import com.altavik.feature.project.products.ProjectProductsActivity;
import com.altavik.feature.project_detail.chatv1.ChatV1CompatActivity;
import com.altavik.feature.project_detail.chatv2.ProjectDetailActivity;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEditActivity;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarListActivity;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailDraftActivity;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmailListActivity;
import com.altavik.feature.project_detail.chatv2.outline.ChatV2PptOutlineDetailActivity;
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedFeedDebugActivity;
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity;
import com.altavik.feature.project_detail.code_native.shared_debug.LandeMexSharedSessionDebugActivity;
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksBottomSheetFragment;
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikBottomSheetFragment;
import com.altavik.feature.project_detail.common.source.ui.ProjectDetailSourceBottomSheetFragment;
import com.altavik.feature.scheduled_tasks.ScheduledTaskDetailActivity;
import com.altavik.feature.scheduled_tasks.ScheduledTaskEditActivity;
import com.altavik.feature.scheduled_tasks.ScheduledTaskTemplatesActivity;
import com.altavik.feature.scheduled_tasks.ScheduledTasksActivity;
import com.altavik.feature.setting.DeviceSupportActivity;
import com.altavik.feature.setting.FeedbackActivity;
import com.altavik.feature.setting.PickLanguageActivity;
import com.altavik.feature.setting.PreferenceSettingsActivity;
import com.altavik.feature.setting.SettingActivity;
import com.altavik.feature.setting.accountbind.ThirdAccountBindActivity;
import com.altavik.feature.setting.minor.MinorModeActivity;
import com.altavik.feature.setting.takeover.TakeoverSettingActivity;
import com.altavik.feature.setting.takeover.TakeoverSettingFragment;
import com.altavik.feature.skill.SkillFragment;
import com.altavik.feature.skill.ui.detail.SkillMyDetailActivity;
import com.altavik.feature.skill.ui.edit.SkillEditActivity;
import com.altavik.feature.skill.ui.file.SkillFileListActivity;
import com.altavik.feature.skill.ui.list.SkillsActivity;
import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceActivity;
import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceListFragment;
import com.altavik.feature.skill.ui.marketplace.SkillMarketplaceSearchActivity;
import com.altavik.feature.skill.ui.official.OfficialDetailActivity;
import com.altavik.feature.skill.ui.upload.UploadSkillActivity;
import com.altavik.feature.evvaren.EvvaRenConfigActivity;
import com.altavik.feature.evvaren.EvvaRenMemoryActivity;
import com.altavik.feature.evvaren.service.EvvaRenConfServiceImpl;
import com.altavik.shared.artifact.ArtifactFamilyActivity;
import com.altavik.shared.artifact.ArtifactFragment;
import com.altavik.shared.artifact.LegacyArtifactActivity;
import com.altavik.shared.artifact.design.ChatV2MultiImageDetailActivity;
import com.altavik.shared.artifact.family.ArtifactFamilyHostFragment;
import com.altavik.shared.artifact.family.document.ArtifactDocumentFamilyFragment;
import com.altavik.shared.artifact.family.document.ArtifactDocumentHtmlPreviewFragment;
import com.altavik.shared.artifact.family.generic.ArtifactGenericFamilyFragment;
import com.altavik.shared.artifact.family.ppt.ArtifactPptFamilyFragment;
import com.altavik.shared.artifact.family.website.ArtifactWebsiteFamilyFragment;
import com.altavik.shared.chatv2.cache.ChatV2CacheSnapshotBuilder;
import com.altavik.shared.chatv2.landemex.store.PersistentLandeMexSessionViewStore;
import com.altavik.shared.preview.PreviewActivity;
import com.altavik.shared.preview.fragment.CodePreviewFragment;
import com.altavik.shared.preview.fragment.CsvPreviewFragment;
import com.altavik.shared.preview.fragment.ExcelPreviewFragment;
import com.altavik.shared.preview.fragment.IpynbFragment;
import com.altavik.shared.preview.fragment.MarkdownPreviewFragment;
import com.altavik.shared.preview.fragment.MermaidFragment;
import com.altavik.shared.preview.fragment.MindMapFragment;
import com.altavik.shared.preview.fragment.PlainTextFragment;
import com.altavik.shared.preview.fragment.SvgPreviewFragment;
import com.altavik.shared.preview.fragment.VideoPreviewFragment;
import com.altavik.shared.preview.fragment.WebsitePreviewFragment;
import com.altavik.shared.preview.internal.pdf.PdfPreviewFragment;
import com.altavik.shared.share.ui.ArtifactShareBottomSheetFragment;
import com.altavik.shared.share.ui.ShareBottomSheetFragment;
import com.altavik.shared.template_selector.internal.TemplateSelectorBottomSheet;



import app.network.LandeMexEventRecorder;
import app.chat2.ChatWebSocketUrl;








import java.time.Clock;
import account.AccountTitleProvider;
import analytics.LoginReporter;
import app.abtest.AbTestApi;
import app.abtest.AbTestCache;
import app.account.PermissionRequester;
import app.account.bind.ThirdAccountBindHandler;
import app.agent.home.AgentHomeAnalytics;
import app.agent.home.AgentHomeFallbackProvider;
import app.agent.home.AgentHomeRepository;
import app.agent.home.AgentHomeViewModel;
import app.agent.home.HomeConfigApi;
import app.agent.home.HomeModelSelectionStore;
import app.agent.home.RetrofitServiceFactory;
import app.analytics.sls.AliyunStsApi;
import app.analytics.sls.AliyunStsProvider;
import app.analytics.sls.ArtifactRequestParser;
import app.analytics.sls.CnDeviceAttributionReporter;
import app.analytics.sls.DeviceAttributionApi;
import app.analytics.sls.SessionStoreProvider;
import app.analytics4.LandeMexActivityHelper;
import app.api2.WalletComponentResolver;
import app.artifact.ppt.ArtifactPreviewViewModel;
import app.artifact.ppt.PptFamilyFragmentSetters;
import app.artifact.ppt.PptPageLoader;
import app.artifact.share2.ArtifactShareApi;
import app.artifact3.ArtifactFragmentBinder;
import app.artifact6.ArtifactDetailHydrator;
import app.artifact6.ArtifactDownloadNotifier;
import app.artifact6.ArtifactDownloadReporter;
import app.artifact6.ArtifactDownloadService;
import app.artifact6.ArtifactDownloadTracker;
import app.artifact6.ArtifactFetcher;
import app.artifact6.ArtifactPreviewLoader;
import app.artifact6.ArtifactServiceFactory;
import app.artifact6.ArtifactViewCache;
import app.artifact6.ClientFactory;
import app.artifact6.CurrentActivityHolder;
import app.artifact6.PreviewContentFetcher;
import app.artifact6.StoreFactory;
import app.artifact7.ArtifactExportApi;
import app.artifact7.ArtifactExportRepositoryImpl;
import app.artifact7.ArtifactExportRepository;
import app.artifact7.ArtifactRepository;
import app.artifact7.ArtifactVersionApi;
import app.artifact7.ArtifactVersionRepository;
import app.auth.AttemptTracker;
import app.auth.AuthTokenAuthenticator;
import app.auth2.AccountManagerImpl;
import app.auth2.AuthService;
import app.cache.payload.CachePayloadMapper;
import app.cache.payload.ChatV2CacheRepositoryImpl;
import app.cache.payload.ChatV2ScopeProvider;
import app.cache.payload.RecordRepository;
import app.cache.store.RoomLandeMexDao;
import app.cache2.CacheConfig;
import app.cache3.HistoryCacheDao;
import app.cache3.LandeMexCacheScopeProvider;
import app.cache3.LandeMexCacheStore;
import app.cache3.ScopeProvider;
import app.channel.ScheduledTaskDetailViewModel;
import app.channel.ScheduledTaskEditorViewModel;
import app.channel.ScheduledTasksViewModel;
import app.channel.TemplateListViewModel;
import app.chat.api.ChatV2Api;
import app.chat.artifact.ArtifactCache;
import app.chat.artifact.ArtifactCacheRepository;
import app.chat.artifact.ArtifactCandidateMapper;
import app.chat.artifact.ArtifactRepositoryImpl;
import app.chat.artifact.ArtifactRuntimeBridge;
import app.chat.artifact.ArtifactRuntimeCache;
import app.chat.artifact.ArtifactRuntimeMapper;
import app.chat.artifact.ArtifactStore;
import app.chat.artifact.DaoArtifactStore;
import app.chat.data.ChatDataSource;
import app.chat.data.MessageRepositoryImpl;
import app.chat.inject.ChatV1FieldSetters;
import app.chat.outline.OutlineHydrator;
import app.chat.session.GatewaySessionRepository;
import app.chat.session.GatewaySessionRepositoryImpl;
import app.chat.session.SessionGateway;
import app.chat.session2.NetworkMonitor;
import app.chat.session2.NetworkStatus;
import app.chat.session2.SkillListCache;
import app.chat.source.TheRouterServiceLocator;
import app.chat5.ArtifactDao;
import app.chat5.ChatCacheBase;
import app.chatv2.api.BillingStatusRepository;
import app.chatv2.api.ChatV2ActionRepository;
import app.chatv2.api.ChatV2SessionRepository;
import app.chatv2.api.RemoteLookupService;
import app.chatv2.api.RemoteRequestService;
import app.chatv2.landemex.SoftInterceptParser;
import app.chatv2.params.AccountManager;
import app.config.api.ConfigApi;
import app.config.api.ConfigApiProvider;
import app.core2.MainActivityBinder;
import app.credits2.BillingProductCache;
import app.credits2.CreditsProductRepo;
import app.credits2.MemberProductRepo;
import app.credits2.PaymentApi;
import app.credits2.PaymentOrderRepo;
import app.credits2.ProductSeedLoader;
import app.credits2.ScoreRepository;
import app.credits2.VoiceNoteBannerPrefs;
import app.data.repository.RemoteDataSource;
import app.data.repository.FavoriteRemoteDataSource;
import app.database.provider.DatabaseProvider;
import app.debug.SharedSessionViewModel;
import app.devicelimit.DeviceLimitLogoutInjector;
import app.devicelimit.FreeUserDeviceLimitInjector;
import app.di2.AppRepositoryProvider;
import app.di2.AuthRepositoryProvider;
import app.di2.BillingRepositoryProvider;
import app.di2.ChatRepositoryProvider;
import app.di2.DocumentRepositoryProvider;
import app.di2.FileRepositoryProvider;
import app.di2.NotificationRepositoryProvider;
import app.di2.SearchRepositoryProvider;
import app.di2.ShareRepositoryProvider;
import app.di2.SyncRepositoryProvider;
import app.di2.UserRepositoryProvider;
import app.di3.ImageCompressorProvider;
import app.di3.UploadApiProvider;
import app.di3.UploadTaskDatabaseProvider;
import app.di4.ServiceModule;
import app.di5.ConfigLocator;
import app.di5.McpLegacyLocator;
import app.di5.SharedDebugLocator;
import app.di5.SupportLocator;
import app.di7.PurchaseSettler;
import app.chat.ws.ChannelFactory;
import app.player2.PlayerFactory;
import app.session.SessionProvider;
import app.service.RecognizerFactory;
import app.service.VoiceInputSessionImpl;
import app.service.VoiceInputRecorder;
import app.service.VoiceInputAsrSocket;
import app.service.AsrUrlBuilder;
import app.service.MicrophonePermissionChecker;
import app.socket.SocketChannelFactory;
import app.dramevo.LandeMexRepository;
import app.dynamictext.DynamicTextDao;
import app.env.EnvironmentResolver;
import app.evvaren.avatar.EvvaRenConfigViewModel;
import app.evvaren.avatar.MemoryViewModel;
import app.factory.UmengSocialAuth;
import app.fetch.AuthAwareContentFetcher;
import app.fetch.DomainWhitelist;
import app.holder.SkillListRepository;
import app.home.input.HomeInputFragmentInjector;
import app.homeconfig.CacheKeyProvider;
import app.homeconfig.ForegroundRefreshObserver;
import app.homeconfig.HomeConfigStore;
import app.homeconfig.KeyValueBackend;
import app.homeconfig.PreferenceKeyValueBackend;
import app.homeconfig.RecommendSkillsCache;
import app.homeconfig.RecommendSkillsCacheKeyProvider;
import app.homeconfig.RecommendSkillsStore;
import app.homeconfig.SetupConfigCache;
import app.homeconfig.SetupConfigFetcher;
import app.homeconfig.SetupConfigStore;
import app.image.ImageCompressor;
import app.knowledge2.KnowledgeLimitCache;
import app.knowledge2.KnowledgeLimitStore;
import app.knowledge2.KnowledgeService;
import app.knowledge3.SearchViewModel;
import app.landemex.timeline.TimelineReducer;
import app.locator.DefaultScopeLocator;
import app.locator.LoginRepositoryLocator;
import app.locator.RemoteRepositoryLocator;
import app.locator.ScopeLocator;
import app.locator.SessionServiceLocator;
import app.login.PhoneLoginStartFragmentFields;
import app.login2.AccountRepository;
import app.lookup.provider.BootstrapScopeProvider;
import app.lookup.provider.LookupProvider;
import app.lorlador.ComponentResolver;
import app.lorlador.LorlaDorChecker;
import app.lorlador.VisitInfoApi;
import app.marketplace.injection.SearchHistory;
import app.marketplace.injection.SkillMarketplaceViewModel;
import app.media2.PreviewMediaCache;
import app.membership.FeedState;
import app.memory.EvvaRenRepository;
import app.memory.MemoryApi;
import app.message.MessageListModule;
import app.message.api.MessageApi;
import app.message.di.MessageApiFactory;
import app.nativecache.NativeCacheDao;
import app.net.interceptor.AuthExceptionInterceptor;
import app.net.interceptor.AuthTokenInterceptor;
import app.net.interceptor.CommonParams;
import app.net.interceptor.ErrorCodeInterceptor;
import app.net.interceptor.HeaderInterceptor;
import app.network.session.HttpClientFactory;
import app.network2.NetworkContext;
import app.pay.impl.AliPayClient;
import app.pay.impl.PaymentChannelRouter;
import app.pay.impl.WeChatPayClient;
import app.preview3.CodePreviewInjector;
import app.preview3.CsvPreviewInjector;
import app.preview3.ExcelPreviewInjector;
import app.preview3.IpynbInjector;
import app.preview3.MarkdownPreviewInjector;
import app.preview3.MermaidInjector;
import app.preview3.MindMapInjector;
import app.preview3.PlainTextInjector;
import app.preview3.SvgPreviewInjector;
import app.preview3.VideoPreviewInjector;
import app.preview3.WebsitePreviewInjector;
import app.project.SessionCacheCleaner;
import app.project.di.ArtifactApiFactory;
import app.project.di.ProjectResourceApiFactory;
import app.project.list.ProjectPageCacheImpl;
import app.project.list.ProjectResourceApi;
import app.project.list.SessionListCallback;
import app.project2.ArtifactApi;
import app.project2.ProductsRepository;
import app.project2.ProjectProductsCreationRepository;
import app.project2.ProjectProductsRepository;
import app.project2.ProductsRepositoryImpl;
import app.projectdetail.mcp.CalendarEditFieldInjector;
import app.projectdetail.mcp.CalendarListFieldInjector;
import app.projectdetail.mcp.EmailDraftFieldInjector;
import app.projectdetail.mcp.EmailListFieldInjector;
import app.projectdetail.mcp.ProjectDetailMcpApi;
import app.projectdetail.sharefeed.ShareRemoteSource;
import app.projectdetail.sharefeed.ShareTokenSource;
import app.projectdetail.sharefeed.SharedArtifactRepositoryImpl;
import app.projectdetail2.ProjectDetailActivityBinder;
import app.projectdetail2.ProjectDetailCache;
import app.projectdetail2.ProjectDetailSkillCardCache;
import app.projectdetail2.ProjectSessionCacheCleaner;
import app.projectdetail3.MyWorksRepositoryFactory;
import app.proxy.ProxySession;
import app.publish.website.ConfigStore;
import app.publish.website.RemoteApi;
import app.publish.website.WebsitePreviewAuthResolver;
import app.publish.website.WebsitePreviewAuthApi;
import app.publish.website.WebsitePreviewAuthApiFactory;
import app.publish.website.WebsiteArtifactApi;
import com.altavik.shared.artifact.internal.website.WebsitePublishManager;
import app.quamevik.QuameVikApi;
import app.quamevik.QuameVikRepository;
import app.repository.RepositoryLocator;
import app.repository.CreditsRepository;
import app.credits.NoOpCredits;
import app.di6.DriveAuthService;
import app.di6.CnDriveAuthService;
import app.pay.facade.IPaySkFacade;
import app.pay.spi.DefaultResultHandler;
import app.resource.api.KnowledgeApiRepo;
import app.resource.api.MaterialApi;
import app.resources3.AgentFragmentBinder;
import app.result.SdkApi;
import app.scheduledtask.ScheduledTaskService;
import app.scheduledtasks.ScheduledTaskDetailClockSetter;
import app.scheduledtasks.ScheduledTaskEditClockSetter;
import app.scheduledtasks.ScheduledTasksClockSetter;
import app.scheduledtasks2.ScheduledTaskRepository;
import app.scheduledtasks2.SchedulerApi;
import app.scorepoints.ScoreHistoryViewModel;
import app.scorepoints.ScoreRecordsViewModel;
import app.service2.ServiceLocator;
import app.services.SessionManager;
import app.settings.access.AccountRepositoryImpl;
import app.settings.access.MinorModeApi;
import app.settings.access.MinorModeRepository;
import app.settings2.LanguageUpdateApi;
import app.settings2.SettingActivityInjectors;
import app.settings2.SettingComponentResolver;
import app.setup.SetupSession;
import app.share.SessionShareApi;
import app.share.ShareRepository;
import app.share3.ArtifactShareFieldSetter;
import app.share3.ShareFragmentFieldSetter;
import app.skill3.SkillRepository;
import app.skill3.SybeVelResolver;
import app.takeover2.TakeoverServiceFactory;
import app.template3.TextServiceApi;
import app.update2.UpdateHostAdapter;
import app.upload.UploadTaskDatabase;
import app.upload2.FileUploader;
import app.upload4.UploadManager;
import artifact.preview.ChatSessionFactory;
import artifact.preview.SkeConvertService;
import artifact.preview.SkeOfficeHtmlFetcher;
import artifact.preview.WebGuideUrlResolver;
import artifact.preview2.HtmlPreviewBinder;
import artifact.preview2.PreviewContentLoader;
import artifactruntime.ArtifactRuntimeCollector;
import benefit.BenefitActionSubmitter;
import benefit.BenefitApi;
import benefit.ServiceLookup;
import benefit.UserBenefitService;
import chat.CacheTurnMapper;
import chat.CloseCodeMapper;
import chat.EnvelopeConverter;
import chat.FrameFactory;
import chat.FramePayloads;
import chat.HistoryPageMapper;
import chat.IdGenerator;
import chat.JsonEventParser;
import chat.api.ChatReportApi;
import chat.api.ChatSessionApi;
import chat.api.ChatSessionCreateApi;
import chat.session.BottomAccessoryProvider;
import chat.session.ChatSessionCreator;
import chat.session.ContentCheckApi;
import chat.session.ContentCheckService;
import chat.session.HomeInputProjectChatStarter;
import checkpoint.CheckpointStore;
import checkpoint.KeyValueStoreAdapter;
import com.altavik.core.benefit.BenefitInfoRepository;
import com.altavik.core.uploader.service.WakeLockHolder;
import com.altavik.feature.home_input.skill.HomeSkillPickerViewModel;
import com.altavik.feature.knowledge.ui.download.ArtifactFamily;
import com.altavik.feature.login.ab.AbTestController;
import com.altavik.feature.login.ab.AbTestRepository;
import com.altavik.feature.login.cn.bindphone.BindPhoneViewModel;
import com.altavik.feature.login.cn.changepassword.ChangePasswordViewModel;
import com.altavik.feature.login.cn.phonelogin.FolderActions;
import com.altavik.feature.login.cn.phonelogin.PhoneLoginStartViewModel;
import com.altavik.feature.login.devicelimit.DeviceLimitManager;
import com.altavik.feature.login.email.EmailLoginViewModel;
import com.altavik.feature.login.repository.AccountApi;
import com.altavik.feature.login.repository.AuthRepository;
import com.altavik.feature.message.MessageViewModel;
import com.altavik.feature.payment.coupon.PromoCodeViewModel;
import com.altavik.feature.payment.credits.CreditsViewModel;
import com.altavik.feature.payment.data.PaymentProductRepository;
import com.altavik.feature.payment.subscription.PurchaseOrchestrator;
import com.altavik.feature.payment.subscription.SubscriptionViewModel;
import com.altavik.feature.project.list.ProjectListRepository;
import com.altavik.feature.project.list.ProjectListViewModel;
import com.altavik.feature.project.products.ProjectProductsViewModel;
import com.altavik.feature.project_detail.chatv2.ProjectDetailSnapshotCache;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyActionHandler;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyConfigProvider;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyStore;
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyViewModel;
import com.altavik.feature.project_detail.chatv2.outline.OutlineViewModel;
import com.altavik.feature.project_detail.chatv2.shared_debug.ArtifactsRepository;
import com.altavik.feature.project_detail.chatv2.shared_debug.ShareFeedApi;
import com.altavik.feature.project_detail.chatv2.shared_debug.SharedFeedViewModel;
import com.altavik.feature.project_detail.chatv2.shared_debug.SharedSessionRepository;
import com.altavik.feature.project_detail.common.myworks.legacy.MyWorksViewModel;
import com.altavik.feature.setting.LanguageRepository;
import com.altavik.feature.setting.LanguageViewModel;
import com.altavik.feature.setting.accountbind.AccountBindViewModel;
import com.altavik.feature.setting.minor.PinSettingViewModel;
import com.altavik.feature.setting.takeover.TakeoverRepository;
import com.altavik.feature.setting.takeover.TakeoverViewModel;
import com.altavik.feature.setting.update.AppUpdateManager;
import com.altavik.feature.skill.ui.edit.SkillEditViewModel;
import com.altavik.feature.skill.ui.file.SkillFileListViewModel;
import com.altavik.feature.skill.ui.list.SkillsViewModel;
import com.altavik.feature.skill.ui.official.SkillDetailViewModel;
import com.altavik.feature.skill.ui.upload.SkillUploadViewModel;
import com.altavik.shared.artifact.family.ArtifactFamilyRenderResolver;
import com.altavik.shared.artifact.family.ArtifactFamilyViewModel;
import com.altavik.shared.artifact.family.ArtifactRuntimeSelector;
import com.altavik.shared.artifact.family.website.WebsitePublishViewModel;
import com.altavik.shared.artifact.internal.ArtifactDownloadTraceStore;
import com.altavik.shared.artifact.internal.ArtifactEntryController;
import com.altavik.shared.artifact.internal.website.WebsiteArtifactStateStore;
import com.altavik.shared.chatv2.landemex.store.BootstrapPreferenceStore;
import com.altavik.shared.chatv2.landemex.store.LandeMexSessionBootstrapStore;
import com.altavik.shared.chatv2.landemex.store.LandeMexStore;
import com.altavik.shared.chatv2.landemex.store.SessionViewPreferenceStore;
import com.cybetor.core.network.cookie.PersistentCookieJar;
import datasource.DataSourceProvider;
import datasource.MessageBadgeService;
import dynamictext.AppVersionProvider;
import dynamictext.DynamicTextCache;
import dynamictext.DynamicTextRepository;
import dynamictext.LocaleResolver;
import dynamictext2.DynamicTextApi;
import familyactions.WebGuideDismissStore;
import familycore.ArtifactDetailFacade;
import knowledge.KnowledgeApi;
import knowledge.download.DialogBinder;
import knowledge.picker.SearchHistoryStore;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;
import landemex.history.HistoryHydrator;
import landemex.history.HistoryMerger;
import landemex.history.HistoryRowMapper;
import landemex.history.LandeMexHistoryRepository;
import landemex.history.LandeMexMessageApi;
import landemex.history.SessionRepository;
import artifact.ArtifactDetector;
import media.control.PlaybackController;
import net.eldatra.ResourceFetcher;
import okhttp3.OkHttpClient;
import payment.ConsentManager;
import preview.PdfPreviewFragmentBinder;
import project.skill.SkillCardCache;
import retrofit2.Retrofit;
import app.membership.ContentSources;
import app.rating.RatingPromptApi;
import app.rating.RatingPromptRepository;
import app.rating.StoreLauncher;
import app.rating.StoreIntentResolver;
import app.state.FeedbackApi;
import app.state.FeedbackApiFactory;
import app.state.FeedbackRepository;
import app.state.StateHolderResolver;
import app.feedback2.FeedbackViewModel;
import com.altavik.core.downloader.service.DownloadTaskManager;
import dynamictext2.DynamicTextApiFactory;
import app.share.SessionShareApiFactory;
import app.artifact.share2.ArtifactShareApiFactory;
import app.update.UpdateApi;
import app.update.UpdateApiProvider;
import feature.popup.FeaturePopupRepository;
import feature.popup.PopupApi;
import app.model.ServiceCreator;
import app.push.CnPushService;
import push.token.PushTokenRepository;
import push.token.PushTokenApi;
import app.api.ServiceProvider;
import app.template4.TemplateSelectorLauncher;
import com.altavik.shared.template_selector.internal.TemplateSelectorCoordinator;
import app.template2.TemplateRepository;
import app.template2.TemplateApi;
import app.template2.TemplateCache;
import app.template2.TemplateApiProvider;
import templateselector.TemplateSelectorViewModel;
import com.cybetor.core.network.NetworkModule;
import app.device.DeviceIdStore;
import java.util.List;
import skill.SkillApi;
import skill.SkillApiFactory;
import store.CacheStore;
import upload.api.UploadApi;
import java.util.Map;
import java.util.Set;

import app.analytics4.d4_2;
import app.analytics4.u1_2;

import app.artifact6.ArtifactTraceSync;
import app.artifact6.ArtifactDownloadCoordinator;
import app.artifact6.ArtifactModuleProvider;

import app.artifact7.ArtifactFileApi;
import app.artifact7.ArtifactFileDetailSource;
import app.artifact7.ArtifactFileDetailRepository;



import app.projectdetail2.b4_2;
import app.projectdetail2.LabelProvider;
import app.projectdetail2.EnvironmentNameProvider;







import app.homeconfig.ModelSelectorMapper;
import app.homeconfig.HomeConfigServiceImpl;







/**
 * Holds only static entry points and nested types. A working graph comes from
 * builder().contextModule(holder).build(), which returns an AppComponentImpl typed as
 * ServiceComponentAggregate; no instance of this abstract class is created directly.
 */
public abstract class AppComponent {

    /**
     * The null goes to the marker constructor, which ignores it and runs the no-argument
     * constructor, so the returned builder has no module set yet and build() would fail until
     * contextModule is called.
     */
    public static Builder builder() {
        return new Builder(null);
    }

    /**
     * The appModule field is public, so code that assigns it directly skips the null check in
     * contextModule, but build() still rejects a null module.
     */
    public static final class Builder {
        public ContextHolder appModule;

        /**
         * The marker argument is never read; this overload only forwards to the no-argument
         * constructor.
         */
        public Builder(Object marker) {
            this();
        }

        public Builder() {
        }

        /**
         * The module stored here is the one every case later reads through getAppModule and
         * ContextResolver.resolve. Calling this again replaces it, but only before build().
         */
        public Builder contextModule(ContextHolder appModule) {
            // A null argument throws NullPointerException at this call instead of at build(),
            // which puts the failure next to the code that passed it.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public ServiceComponentAggregate build() {
            // Throws IllegalStateException naming ContextHolder when contextModule was never
            // called. A second build() on the same builder gives a second graph with its own
            // cached singletons, sharing nothing with the first.
            Preconditions.checkBuilderRequirement(this.appModule, ContextHolder.class);
            // The constructor assigns every provider field but builds no service object, so
            // build() returns quickly; each service is created on its first get().
            return new AppComponentImpl(this.appModule);
        }
    }

    /**
     * Root scope. Child scopes read its providerN fields directly through the reference they keep,
     * so a field name acts as the key of its binding. Renumbering a binding means changing the
     * field, its init line, its switch case and every reader, since the readers name the field and
     * cast its result themselves.
     */
    public static final class AppComponentImpl extends ServiceComponentAggregate {
        /**
         * Each providerN holds DoubleCheck.provider applied to SwitchingProvider(this, N). Where a factoryN
         * field exists, it holds that same unwrapped SwitchingProvider. Calling get() on a
         * factoryN runs the case again and builds a new object every time.
         */
        public Provider provider0, provider1, provider2, setProvider, provider4, provider5, provider6, provider7, provider8, provider9,
                provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18, provider19,
                provider20, provider21, provider22, provider23, provider24, provider25, provider26, provider27, provider28, provider29,
                provider30, provider31, provider32, provider33, provider34, provider35, provider36, provider37, provider38,
                factory39, provider39, factory40, provider40, provider41, provider42, provider43, provider44, provider45, provider46,
                provider47, provider48, provider49, provider50, provider51, provider52, provider53, provider54, provider55, provider56,
                provider57, provider58, provider59, provider60, provider61, provider62, provider63, provider64, provider65, provider66,
                provider67, provider68, provider69, provider70, provider71, provider72, provider73, provider74, provider75, provider76,
                provider77, provider78, provider79, provider80, provider81, provider82, provider83, provider84, provider85, provider86,
                provider87, provider88, provider89, provider90, provider91, provider92, provider93, provider94, provider95, provider96,
                provider97, provider98, provider99, provider100, provider101, provider102, provider103, provider104, provider105,
                provider106, provider107, provider108, provider109, provider110, provider111, provider112, provider113, provider114,
                provider115, provider116, provider117, provider118, provider119, provider120, provider121, provider122, provider123,
                provider124, provider125, provider126, provider127, provider128, provider129, provider130, provider131, provider132,
                provider133, provider134, provider135, provider136, provider137, provider138, provider139, provider140, provider141,
                provider142, provider143, provider144, provider145, provider146, provider147, provider148, provider149, provider150,
                provider151, provider152, provider153, provider154, provider155, provider156, provider157, provider158, provider159,
                provider160, provider161, provider162, provider163, provider164, provider165, provider166, provider167, provider168,
                provider169, provider170, provider171, provider172, provider173, provider174, provider175, provider176, provider177,
                provider178, provider179, provider180, provider181, provider182, provider183, provider184, provider185, provider186,
                provider187, provider188, provider189, provider190, provider191, provider192, provider193, provider194, provider195,
                provider196, provider197, provider198, provider199, provider200, factory201, factory202, factory203, provider204,
                provider205, provider206, provider207, provider208, provider209, provider210, provider211, provider212, provider213,
                provider214, provider215, provider216, provider217, provider218, provider219, provider220, provider221, provider222,
                provider223, provider224, provider225, provider226, provider227, provider228, provider229, provider230, provider231,
                provider232, provider233, provider234, provider235, provider236, factory237, provider237, provider238, factory239,
                provider239, provider240, factory241, provider241, factory242, provider242, provider243, provider244, provider245,
                provider246, factory247, provider247, provider248, provider249, provider250, provider251, provider252, provider253,
                provider254, provider255, factory256, provider256, factory257, provider257, provider258, provider259, provider260,
                provider261, factory262, provider262, provider263, provider264, provider265, provider266, provider267, provider268,
                provider269;
        /**
         * Alias of this, passed to the retained-scope builder so nested static classes reach the
         * same root object.
         */
        public final AppComponentImpl self = this;
        /**
         * Source of the Android Context. Cases that need a Context call ContextResolver.resolve on
         * this holder when they are built, so no Context is held in a field of this class.
         */
        public final ContextHolder appModule;

        public AppComponentImpl(ContextHolder appModule) {
            // Assigned before any initializer runs, so every SwitchingProvider created below
            // already sees a non-null module when it is later asked for an object.
            this.appModule = appModule;
            // No initializer calls get(), so most fields could be assigned in any order. The order
            // that matters is initializeProviders2, then 3, then 4: method 3 wraps factory242 and
            // method 4 wraps factory262, each assigned at the end of the method before it. Run out
            // of order, DoubleCheck.provider would receive a null provider and throw.
            initializeProviders1(appModule);
            initializeProviders5(appModule);
            initializeProviders6(appModule);
            initializeProviders7(appModule);
            initializeProviders8(appModule);
            initializeProviders9(appModule);
            initializeProviders10(appModule);
            initializeProviders11(appModule);
            initializeProviders12(appModule);
            // Placed after initializeProviders12 only by listing; what it needs is to finish
            // before initializeProviders3 starts.
            initializeProviders2(appModule);
            initializeProviders3(appModule);
            initializeProviders4(appModule);
        }

        /**
         * Static accessor the switch cases use to reach the holder. It returns the stored field,
         * so ContextResolver.resolve sees the same ContextHolder for every binding that needs a
         * Context.
         */
        public static ContextHolder getAppModule(AppComponentImpl appComponent) {
            return appComponent.appModule;
        }

        /**
         * Sets up the network core: the shared OkHttpClient and its interceptors, both Retrofit
         * instances, the account manager, the environment resolver and the clock. The fields are
         * listed leaf first, but nothing is built here, so that order has no effect at run time.
         */
        public final void initializeProviders1(ContextHolder module) {
            // DoubleCheck.provider stores the first object get() returns and gives that same
            // object to every later caller, with locking so two threads asking at once still get
            // one instance.
            this.provider6 = DoubleCheck.provider(new SwitchingProvider(this, 6));
            this.provider7 = DoubleCheck.provider(new SwitchingProvider(this, 7));
            this.provider8 = DoubleCheck.provider(new SwitchingProvider(this, 8));
            this.provider5 = DoubleCheck.provider(new SwitchingProvider(this, 5));
            this.provider4 = DoubleCheck.provider(new SwitchingProvider(this, 4));
            this.provider12 = DoubleCheck.provider(new SwitchingProvider(this, 12));
            this.provider11 = DoubleCheck.provider(new SwitchingProvider(this, 11));
            // The OkHttpClient binding starts as a DelegateFactory because it sits on a cycle. The
            // client (case 3) needs the token interceptor (case 9), which needs the account
            // manager (provider10). Its AuthRepository needs an account API from the SSO Retrofit
            // (case 15), and that Retrofit needs the client again. The placeholder lets provider2
            // and provider15 refer to setProvider before the real provider is attached further
            // down.
            this.setProvider = new DelegateFactory<>();
            this.provider15 = DoubleCheck.provider(new SwitchingProvider(this, 15));
            this.provider14 = DoubleCheck.provider(new SwitchingProvider(this, 14));
            this.provider16 = DoubleCheck.provider(new SwitchingProvider(this, 16));
            this.provider13 = DoubleCheck.provider(new SwitchingProvider(this, 13));
            this.provider10 = DoubleCheck.provider(new SwitchingProvider(this, 10));
            // Case 9 only wraps provider10 with DoubleCheck.lazy and calls get() on provider16. Both
            // fields are set at this point.
            this.provider9 = DoubleCheck.provider(new SwitchingProvider(this, 9));
            this.provider19 = DoubleCheck.provider(new SwitchingProvider(this, 19));
            this.provider21 = DoubleCheck.provider(new SwitchingProvider(this, 21));
            this.provider20 = DoubleCheck.provider(new SwitchingProvider(this, 20));
            this.provider22 = DoubleCheck.provider(new SwitchingProvider(this, 22));
            this.provider23 = DoubleCheck.provider(new SwitchingProvider(this, 23));
            // Attaches the cached case-3 provider to the placeholder. setDelegate accepts one
            // delegate only, and a get() on setProvider before this point would throw because no
            // delegate is set yet.
            DelegateFactory.setDelegate(this.setProvider, DoubleCheck.provider(new SwitchingProvider(this, 3)));
            // Main Retrofit, wrapped after the client placeholder has its delegate; it is still
            // not built until something asks for it.
            this.provider2 = DoubleCheck.provider(new SwitchingProvider(this, 2));
            this.provider1 = DoubleCheck.provider(new SwitchingProvider(this, 1));
            // Wrapped last in this method because its case reads provider1 and provider8, both
            // assigned above, though that order only matters to readers of this method.
            this.provider0 = DoubleCheck.provider(new SwitchingProvider(this, 0));
        }

        /**
         * Covers bindings 222 through 243. Four of them also keep their unwrapped
         * SwitchingProvider in a factoryN field beside the cached one.
         */
        public final void initializeProviders2(ContextHolder module) {
            // Case 222 builds an AgentHomeAnalytics with no inputs; view-model case 0 is its only
            // reader.
            this.provider222 = DoubleCheck.provider(new SwitchingProvider(this, 222));
            this.provider223 = DoubleCheck.provider(new SwitchingProvider(this, 223));
            this.provider224 = DoubleCheck.provider(new SwitchingProvider(this, 224));
            this.provider225 = DoubleCheck.provider(new SwitchingProvider(this, 225));
            this.provider226 = DoubleCheck.provider(new SwitchingProvider(this, 226));
            // The artifact preview chain: 229 is the version API, 228 the repository over it, and
            // 227 the loader that also reads provider223.
            this.provider229 = DoubleCheck.provider(new SwitchingProvider(this, 229));
            this.provider228 = DoubleCheck.provider(new SwitchingProvider(this, 228));
            this.provider227 = DoubleCheck.provider(new SwitchingProvider(this, 227));
            this.provider231 = DoubleCheck.provider(new SwitchingProvider(this, 231));
            this.provider230 = DoubleCheck.provider(new SwitchingProvider(this, 230));
            this.provider232 = DoubleCheck.provider(new SwitchingProvider(this, 232));
            // Cases 235 and 234 back the artifact repository of case 233, which needs the
            // application scope from case 236 as well.
            this.provider235 = DoubleCheck.provider(new SwitchingProvider(this, 235));
            this.provider234 = DoubleCheck.provider(new SwitchingProvider(this, 234));
            this.provider236 = DoubleCheck.provider(new SwitchingProvider(this, 236));
            this.provider233 = DoubleCheck.provider(new SwitchingProvider(this, 233));
            this.provider238 = DoubleCheck.provider(new SwitchingProvider(this, 238));
            // factory237 keeps the unwrapped provider. Calling get() on it runs case 237 again,
            // while provider237 goes through DoubleCheck.provider.
            this.provider237 = DoubleCheck.provider(this.factory237 = new SwitchingProvider(this, 237));
            // provider239 is what view-model cases 11 and 30 read as
            // app.chat.source.ServiceLocator; factory239 builds a fresh case-239 object on each
            // get().
            this.provider239 = DoubleCheck.provider(this.factory239 = new SwitchingProvider(this, 239));
            this.provider240 = DoubleCheck.provider(new SwitchingProvider(this, 240));
            // view-model case 11 is the only reader of provider241.
            this.provider241 = DoubleCheck.provider(this.factory241 = new SwitchingProvider(this, 241));
            // Case 243 builds the ProjectDetailSnapshotCache that case 242 and view-model case 30
            // read as ProjectDetailCache.
            this.provider243 = DoubleCheck.provider(new SwitchingProvider(this, 243));
            // Assigned here but wrapped in initializeProviders3, so this method has to finish
            // before that one starts.
            this.factory242 = new SwitchingProvider(this, 242);
        }

        /**
         * Covers bindings 242 through 264 and finishes the wrapping of factory242 started in the
         * previous method.
         */
        public final void initializeProviders3(ContextHolder module) {
            // provider242 and factory242 share one SwitchingProvider: the cached field keeps its
            // first ProjectSessionCacheCleaner, while each get() on factory242 builds another that
            // provider242 never returns.
            this.provider242 = DoubleCheck.provider(this.factory242);
            this.provider244 = DoubleCheck.provider(new SwitchingProvider(this, 244));
            this.provider245 = DoubleCheck.provider(new SwitchingProvider(this, 245));
            this.provider246 = DoubleCheck.provider(new SwitchingProvider(this, 246));
            // provider247 is the SharedSessionRepository that view-model cases 12 and 29 read as
            // ShareTokenSource.
            this.provider247 = DoubleCheck.provider(this.factory247 = new SwitchingProvider(this, 247));
            this.provider248 = DoubleCheck.provider(new SwitchingProvider(this, 248));
            this.provider249 = DoubleCheck.provider(new SwitchingProvider(this, 249));
            this.provider251 = DoubleCheck.provider(new SwitchingProvider(this, 251));
            this.provider250 = DoubleCheck.provider(new SwitchingProvider(this, 250));
            this.provider252 = DoubleCheck.provider(new SwitchingProvider(this, 252));
            this.provider254 = DoubleCheck.provider(new SwitchingProvider(this, 254));
            this.provider253 = DoubleCheck.provider(new SwitchingProvider(this, 253));
            this.provider255 = DoubleCheck.provider(new SwitchingProvider(this, 255));
            // provider256 is read by view-model case 28 as MyWorksRepositoryFactory; case 256
            // itself reads provider237.
            this.provider256 = DoubleCheck.provider(this.factory256 = new SwitchingProvider(this, 256));
            this.provider257 = DoubleCheck.provider(this.factory257 = new SwitchingProvider(this, 257));
            // Case 258 creates the ArtifactGuideStore from the account manager in provider10;
            // view-model case 30 is its reader.
            this.provider258 = DoubleCheck.provider(new SwitchingProvider(this, 258));
            this.provider259 = DoubleCheck.provider(new SwitchingProvider(this, 259));
            // Case 261 builds a ProjectPageCacheImpl that case 260 reads as SessionListCallback,
            // so it is wrapped before provider260 only by listing.
            this.provider261 = DoubleCheck.provider(new SwitchingProvider(this, 261));
            this.provider260 = DoubleCheck.provider(new SwitchingProvider(this, 260));
            this.provider264 = DoubleCheck.provider(new SwitchingProvider(this, 264));
            this.provider263 = DoubleCheck.provider(new SwitchingProvider(this, 263));
            // Assigned here but wrapped in initializeProviders4, so this method has to finish
            // first.
            this.factory262 = new SwitchingProvider(this, 262);
        }

        /**
         * Covers the last bindings, 262 through 269, starting with the factory262 left unwrapped
         * by initializeProviders3.
         */
        public final void initializeProviders4(ContextHolder module) {
            // Reads factory262 from the previous method; a get() on factory262 builds a new
            // ProductsRepositoryImpl that provider262 never returns.
            this.provider262 = DoubleCheck.provider(this.factory262);
            this.provider265 = DoubleCheck.provider(new SwitchingProvider(this, 265));
            this.provider266 = DoubleCheck.provider(new SwitchingProvider(this, 266));
            this.provider267 = DoubleCheck.provider(new SwitchingProvider(this, 267));
            // Case 269 builds the takeover API from the SSO Retrofit in provider15, and case 268
            // wraps it with the environment resolver.
            this.provider269 = DoubleCheck.provider(new SwitchingProvider(this, 269));
            this.provider268 = DoubleCheck.provider(new SwitchingProvider(this, 268));
        }

        /**
         * Covers bindings 24 through 47: visit info, device attribution, home and setup config,
         * benefits, recommended skills, downloads, dynamic text and the database.
         */
        public final void initializeProviders5(ContextHolder module) {
            this.provider24 = DoubleCheck.provider(new SwitchingProvider(this, 24));
            this.provider26 = DoubleCheck.provider(new SwitchingProvider(this, 26));
            this.provider25 = DoubleCheck.provider(new SwitchingProvider(this, 25));
            // Case 29 is the setup config cache, which calls preferenceStore() for a new
            // SetupConfigStore each time the case runs.
            this.provider29 = DoubleCheck.provider(new SwitchingProvider(this, 29));
            this.provider31 = DoubleCheck.provider(new SwitchingProvider(this, 31));
            this.provider30 = DoubleCheck.provider(new SwitchingProvider(this, 30));
            // provider28 is the HomeConfigStore that many readers take as SetupSession, and
            // provider27 is the ForegroundRefreshObserver built over it.
            this.provider28 = DoubleCheck.provider(new SwitchingProvider(this, 28));
            this.provider27 = DoubleCheck.provider(new SwitchingProvider(this, 27));
            this.provider33 = DoubleCheck.provider(new SwitchingProvider(this, 33));
            this.provider32 = DoubleCheck.provider(new SwitchingProvider(this, 32));
            // Case 35 is the BenefitInfoRepository that case 34 combines with the benefit API of
            // case 33 and the account manager.
            this.provider35 = DoubleCheck.provider(new SwitchingProvider(this, 35));
            this.provider34 = DoubleCheck.provider(new SwitchingProvider(this, 34));
            this.provider37 = DoubleCheck.provider(new SwitchingProvider(this, 37));
            // factory39 and factory40 keep the unwrapped providers. Every get() on them builds a
            // new RecommendSkillsCacheKeyProvider or PreferenceKeyValueBackend.
            this.provider39 = DoubleCheck.provider(this.factory39 = new SwitchingProvider(this, 39));
            this.provider40 = DoubleCheck.provider(this.factory40 = new SwitchingProvider(this, 40));
            // Case 38 is read by case 36 through RecommendSkillsStore and reads provider39 and
            // provider40 through CacheKeyProvider and KeyValueBackend.
            this.provider38 = DoubleCheck.provider(new SwitchingProvider(this, 38));
            this.provider36 = DoubleCheck.provider(new SwitchingProvider(this, 36));
            this.provider42 = DoubleCheck.provider(new SwitchingProvider(this, 42));
            this.provider43 = DoubleCheck.provider(new SwitchingProvider(this, 43));
            // Case 41 is the download manager; it needs the downloader in provider42 and the
            // download database in provider43, both assigned just above.
            this.provider41 = DoubleCheck.provider(new SwitchingProvider(this, 41));
            this.provider46 = DoubleCheck.provider(new SwitchingProvider(this, 46));
            this.provider47 = DoubleCheck.provider(new SwitchingProvider(this, 47));
            // Case 45 reads the database in provider47, which is assigned two lines earlier; since
            // nothing is built yet, the order is only for reading.
            this.provider45 = DoubleCheck.provider(new SwitchingProvider(this, 45));
        }

        /**
         * Covers bindings 44 and 48 through 72: dynamic text, proxy session and cache config,
         * uploads, feature popups, knowledge and A/B tests.
         */
        public final void initializeProviders6(ContextHolder module) {
            this.provider48 = DoubleCheck.provider(new SwitchingProvider(this, 48));
            this.provider49 = DoubleCheck.provider(new SwitchingProvider(this, 49));
            // provider44 is the DynamicTextCache that getLocalization returns through
            // TextServiceApi; it needs provider45, provider48, provider49 and the clock.
            this.provider44 = DoubleCheck.provider(new SwitchingProvider(this, 44));
            this.provider52 = DoubleCheck.provider(new SwitchingProvider(this, 52));
            this.provider51 = DoubleCheck.provider(new SwitchingProvider(this, 51));
            this.provider53 = DoubleCheck.provider(new SwitchingProvider(this, 53));
            // Case 50 reads provider51 and provider53, and case 53 reads provider51 as well, so
            // the proxy session and its network context share one CacheConfig.
            this.provider50 = DoubleCheck.provider(new SwitchingProvider(this, 50));
            this.provider54 = DoubleCheck.provider(new SwitchingProvider(this, 54));
            this.provider56 = DoubleCheck.provider(new SwitchingProvider(this, 56));
            this.provider58 = DoubleCheck.provider(new SwitchingProvider(this, 58));
            this.provider59 = DoubleCheck.provider(new SwitchingProvider(this, 59));
            this.provider57 = DoubleCheck.provider(new SwitchingProvider(this, 57));
            this.provider60 = DoubleCheck.provider(new SwitchingProvider(this, 60));
            this.provider61 = DoubleCheck.provider(new SwitchingProvider(this, 61));
            // provider55 is the UploadManager, which has six inputs: the upload database (56), the
            // uploader (57), the wake lock holder (60), the clock, the image compressor (61) and
            // the account manager.
            this.provider55 = DoubleCheck.provider(new SwitchingProvider(this, 55));
            this.provider63 = DoubleCheck.provider(new SwitchingProvider(this, 63));
            this.provider62 = DoubleCheck.provider(new SwitchingProvider(this, 62));
            this.provider66 = DoubleCheck.provider(new SwitchingProvider(this, 66));
            this.provider65 = DoubleCheck.provider(new SwitchingProvider(this, 65));
            this.provider67 = DoubleCheck.provider(new SwitchingProvider(this, 67));
            this.provider68 = DoubleCheck.provider(new SwitchingProvider(this, 68));
            // provider64 is the KnowledgeService over the material API (65), the limit store (67)
            // and the search history store (68).
            this.provider64 = DoubleCheck.provider(new SwitchingProvider(this, 64));
            this.provider71 = DoubleCheck.provider(new SwitchingProvider(this, 71));
            this.provider70 = DoubleCheck.provider(new SwitchingProvider(this, 70));
            this.provider72 = DoubleCheck.provider(new SwitchingProvider(this, 72));
        }

        /**
         * Covers bindings 69 through 98: the A/B controller, auth and session services, account
         * binding, minor mode, device limits, payments and messages.
         */
        public final void initializeProviders7(ContextHolder module) {
            this.provider73 = DoubleCheck.provider(new SwitchingProvider(this, 73));
            // provider69 needs the coroutine scope of case 73, which is assigned one line above.
            this.provider69 = DoubleCheck.provider(new SwitchingProvider(this, 69));
            this.provider74 = DoubleCheck.provider(new SwitchingProvider(this, 74));
            this.provider77 = DoubleCheck.provider(new SwitchingProvider(this, 77));
            this.provider76 = DoubleCheck.provider(new SwitchingProvider(this, 76));
            // The session manager (75) needs AuthService (76), which needs the scope of case 77;
            // these three are listed reversed.
            this.provider75 = DoubleCheck.provider(new SwitchingProvider(this, 75));
            this.provider80 = DoubleCheck.provider(new SwitchingProvider(this, 80));
            this.provider79 = DoubleCheck.provider(new SwitchingProvider(this, 79));
            this.provider78 = DoubleCheck.provider(new SwitchingProvider(this, 78));
            this.provider81 = DoubleCheck.provider(new SwitchingProvider(this, 81));
            this.provider82 = DoubleCheck.provider(new SwitchingProvider(this, 82));
            this.provider83 = DoubleCheck.provider(new SwitchingProvider(this, 83));
            this.provider84 = DoubleCheck.provider(new SwitchingProvider(this, 84));
            this.provider87 = DoubleCheck.provider(new SwitchingProvider(this, 87));
            this.provider86 = DoubleCheck.provider(new SwitchingProvider(this, 86));
            this.provider85 = DoubleCheck.provider(new SwitchingProvider(this, 85));
            this.provider91 = DoubleCheck.provider(new SwitchingProvider(this, 91));
            this.provider90 = DoubleCheck.provider(new SwitchingProvider(this, 90));
            this.provider93 = DoubleCheck.provider(new SwitchingProvider(this, 93));
            this.provider94 = DoubleCheck.provider(new SwitchingProvider(this, 94));
            this.provider92 = DoubleCheck.provider(new SwitchingProvider(this, 92));
            this.provider89 = DoubleCheck.provider(new SwitchingProvider(this, 89));
            // provider88 needs the purchase orchestrator (89), which needs the order repo (90) and
            // the payment router (92), so the chain is assigned bottom up.
            this.provider88 = DoubleCheck.provider(new SwitchingProvider(this, 88));
            this.provider97 = DoubleCheck.provider(new SwitchingProvider(this, 97));
            this.provider98 = DoubleCheck.provider(new SwitchingProvider(this, 98));
        }

        /**
         * Covers bindings 95 through 123: the member product repo and the chat session stack
         * behind provider104.
         */
        public final void initializeProviders8(ContextHolder module) {
            // provider96 reads provider97 and provider98, which are assigned at the end of
            // initializeProviders7; that works because nothing is read until the first get().
            this.provider96 = DoubleCheck.provider(new SwitchingProvider(this, 96));
            this.provider95 = DoubleCheck.provider(new SwitchingProvider(this, 95));
            this.provider100 = DoubleCheck.provider(new SwitchingProvider(this, 100));
            this.provider102 = DoubleCheck.provider(new SwitchingProvider(this, 102));
            this.provider101 = DoubleCheck.provider(new SwitchingProvider(this, 101));
            this.provider103 = DoubleCheck.provider(new SwitchingProvider(this, 103));
            this.provider106 = DoubleCheck.provider(new SwitchingProvider(this, 106));
            this.provider107 = DoubleCheck.provider(new SwitchingProvider(this, 107));
            this.provider105 = DoubleCheck.provider(new SwitchingProvider(this, 105));
            this.provider108 = DoubleCheck.provider(new SwitchingProvider(this, 108));
            this.provider109 = DoubleCheck.provider(new SwitchingProvider(this, 109));
            this.provider110 = DoubleCheck.provider(new SwitchingProvider(this, 110));
            this.provider111 = DoubleCheck.provider(new SwitchingProvider(this, 111));
            // Cases 108 through 114 are the frame, payload, parser, mapper and id helpers that
            // case 104 receives as separate arguments.
            this.provider112 = DoubleCheck.provider(new SwitchingProvider(this, 112));
            this.provider113 = DoubleCheck.provider(new SwitchingProvider(this, 113));
            this.provider114 = DoubleCheck.provider(new SwitchingProvider(this, 114));
            this.provider117 = DoubleCheck.provider(new SwitchingProvider(this, 117));
            this.provider116 = DoubleCheck.provider(new SwitchingProvider(this, 116));
            this.provider115 = DoubleCheck.provider(new SwitchingProvider(this, 115));
            this.provider118 = DoubleCheck.provider(new SwitchingProvider(this, 118));
            this.provider119 = DoubleCheck.provider(new SwitchingProvider(this, 119));
            this.provider120 = DoubleCheck.provider(new SwitchingProvider(this, 120));
            this.provider121 = DoubleCheck.provider(new SwitchingProvider(this, 121));
            this.provider122 = DoubleCheck.provider(new SwitchingProvider(this, 122));
            this.provider123 = DoubleCheck.provider(new SwitchingProvider(this, 123));
        }

        /**
         * Covers bindings 99, 104 and 124 through 147: the home-input chat starter, the session
         * repository, network status, favourites, push, scheduled tasks, rating and updates.
         */
        public final void initializeProviders9(ContextHolder module) {
            this.provider124 = DoubleCheck.provider(new SwitchingProvider(this, 124));
            this.provider125 = DoubleCheck.provider(new SwitchingProvider(this, 125));
            // provider104 is assigned only after all nineteen bindings it reads, though its
            // twentieth argument comes from chatV2CacheSnapshotBuilder() rather than a field.
            this.provider104 = DoubleCheck.provider(new SwitchingProvider(this, 104));
            this.provider99 = DoubleCheck.provider(new SwitchingProvider(this, 99));
            this.provider127 = DoubleCheck.provider(new SwitchingProvider(this, 127));
            this.provider126 = DoubleCheck.provider(new SwitchingProvider(this, 126));
            this.provider130 = DoubleCheck.provider(new SwitchingProvider(this, 130));
            this.provider129 = DoubleCheck.provider(new SwitchingProvider(this, 129));
            this.provider128 = DoubleCheck.provider(new SwitchingProvider(this, 128));
            this.provider133 = DoubleCheck.provider(new SwitchingProvider(this, 133));
            this.provider132 = DoubleCheck.provider(new SwitchingProvider(this, 132));
            this.provider131 = DoubleCheck.provider(new SwitchingProvider(this, 131));
            this.provider135 = DoubleCheck.provider(new SwitchingProvider(this, 135));
            this.provider134 = DoubleCheck.provider(new SwitchingProvider(this, 134));
            this.provider136 = DoubleCheck.provider(new SwitchingProvider(this, 136));
            // Case 140 is the update API that the AppUpdateManager in provider138 needs.
            this.provider140 = DoubleCheck.provider(new SwitchingProvider(this, 140));
            this.provider138 = DoubleCheck.provider(new SwitchingProvider(this, 138));
            this.provider137 = DoubleCheck.provider(new SwitchingProvider(this, 137));
            this.provider147 = DoubleCheck.provider(new SwitchingProvider(this, 147));
            this.provider146 = DoubleCheck.provider(new SwitchingProvider(this, 146));
        }

        /**
         * Covers bindings 145 through 174: skills, the memory config service, current activity,
         * artifact downloads, artifact details, website publishing and the start of the runtime
         * chain.
         */
        public final void initializeProviders10(ContextHolder module) {
            this.provider148 = DoubleCheck.provider(new SwitchingProvider(this, 148));
            this.provider149 = DoubleCheck.provider(new SwitchingProvider(this, 149));
            this.provider145 = DoubleCheck.provider(new SwitchingProvider(this, 145));
            this.provider152 = DoubleCheck.provider(new SwitchingProvider(this, 152));
            this.provider151 = DoubleCheck.provider(new SwitchingProvider(this, 151));
            this.provider150 = DoubleCheck.provider(new SwitchingProvider(this, 150));
            this.provider153 = DoubleCheck.provider(new SwitchingProvider(this, 153));
            this.provider155 = DoubleCheck.provider(new SwitchingProvider(this, 155));
            this.provider154 = DoubleCheck.provider(new SwitchingProvider(this, 154));
            this.provider159 = DoubleCheck.provider(new SwitchingProvider(this, 159));
            this.provider158 = DoubleCheck.provider(new SwitchingProvider(this, 158));
            this.provider160 = DoubleCheck.provider(new SwitchingProvider(this, 160));
            this.provider163 = DoubleCheck.provider(new SwitchingProvider(this, 163));
            this.provider162 = DoubleCheck.provider(new SwitchingProvider(this, 162));
            this.provider161 = DoubleCheck.provider(new SwitchingProvider(this, 161));
            this.provider164 = DoubleCheck.provider(new SwitchingProvider(this, 164));
            this.provider157 = DoubleCheck.provider(new SwitchingProvider(this, 157));
            this.provider166 = DoubleCheck.provider(new SwitchingProvider(this, 166));
            this.provider165 = DoubleCheck.provider(new SwitchingProvider(this, 165));
            // provider156 is the ArtifactEntryController; it reads the download service (157),
            // tracker (160), activity holder (153), view cache (163) and reporter (154), all
            // assigned above.
            this.provider156 = DoubleCheck.provider(new SwitchingProvider(this, 156));
            this.provider169 = DoubleCheck.provider(new SwitchingProvider(this, 169));
            this.provider168 = DoubleCheck.provider(new SwitchingProvider(this, 168));
            this.provider167 = DoubleCheck.provider(new SwitchingProvider(this, 167));
            this.provider172 = DoubleCheck.provider(new SwitchingProvider(this, 172));
            this.provider174 = DoubleCheck.provider(new SwitchingProvider(this, 174));
        }

        /**
         * Covers bindings 170 through 198: the runtime bridge, the nineteen-argument repository in
         * provider171, its parsers and stores, and the template selector.
         */
        public final void initializeProviders11(ContextHolder module) {
            this.provider173 = DoubleCheck.provider(new SwitchingProvider(this, 173));
            this.provider175 = DoubleCheck.provider(new SwitchingProvider(this, 175));
            this.provider176 = DoubleCheck.provider(new SwitchingProvider(this, 176));
            this.provider177 = DoubleCheck.provider(new SwitchingProvider(this, 177));
            this.provider178 = DoubleCheck.provider(new SwitchingProvider(this, 178));
            this.provider180 = DoubleCheck.provider(new SwitchingProvider(this, 180));
            this.provider181 = DoubleCheck.provider(new SwitchingProvider(this, 181));
            this.provider182 = DoubleCheck.provider(new SwitchingProvider(this, 182));
            this.provider179 = DoubleCheck.provider(new SwitchingProvider(this, 179));
            this.provider184 = DoubleCheck.provider(new SwitchingProvider(this, 184));
            this.provider185 = DoubleCheck.provider(new SwitchingProvider(this, 185));
            this.provider183 = DoubleCheck.provider(new SwitchingProvider(this, 183));
            this.provider186 = DoubleCheck.provider(new SwitchingProvider(this, 186));
            this.provider187 = DoubleCheck.provider(new SwitchingProvider(this, 187));
            this.provider188 = DoubleCheck.provider(new SwitchingProvider(this, 188));
            this.provider189 = DoubleCheck.provider(new SwitchingProvider(this, 189));
            this.provider191 = DoubleCheck.provider(new SwitchingProvider(this, 191));
            this.provider190 = DoubleCheck.provider(new SwitchingProvider(this, 190));
            // provider171 is assigned after cases 172 through 191, which it reads, but before
            // provider170 and provider195, which read it through other fields.
            this.provider171 = DoubleCheck.provider(new SwitchingProvider(this, 171));
            this.provider192 = DoubleCheck.provider(new SwitchingProvider(this, 192));
            this.provider193 = DoubleCheck.provider(new SwitchingProvider(this, 193));
            this.provider194 = DoubleCheck.provider(new SwitchingProvider(this, 194));
            this.provider170 = DoubleCheck.provider(new SwitchingProvider(this, 170));
            this.provider195 = DoubleCheck.provider(new SwitchingProvider(this, 195));
            this.provider198 = DoubleCheck.provider(new SwitchingProvider(this, 198));
        }

        /**
         * Covers bindings 196 through 221: templates, voice input, visit checks, the legacy MCP
         * stack, feedback, previews, sharing and agent home.
         */
        public final void initializeProviders12(ContextHolder module) {
            this.provider199 = DoubleCheck.provider(new SwitchingProvider(this, 199));
            this.provider197 = DoubleCheck.provider(new SwitchingProvider(this, 197));
            this.provider196 = DoubleCheck.provider(new SwitchingProvider(this, 196));
            // These stay unwrapped. Cases 200 and 201 receive the providers themselves, not built
            // objects, so every get() on them builds a new VoiceInputSessionImpl, VoiceInputRecorder or VoiceInputAsrSocket.
            this.factory202 = new SwitchingProvider(this, 202);
            this.factory203 = new SwitchingProvider(this, 203);
            this.factory201 = new SwitchingProvider(this, 201);
            // Cached RecognizerFactory. It holds factory201 itself, so the one cached factory can
            // hand out a new voice session on each request.
            this.provider200 = DoubleCheck.provider(new SwitchingProvider(this, 200));
            this.provider204 = DoubleCheck.provider(new SwitchingProvider(this, 204));
            this.provider205 = DoubleCheck.provider(new SwitchingProvider(this, 205));
            this.provider207 = DoubleCheck.provider(new SwitchingProvider(this, 207));
            this.provider206 = DoubleCheck.provider(new SwitchingProvider(this, 206));
            this.provider208 = DoubleCheck.provider(new SwitchingProvider(this, 208));
            this.provider209 = DoubleCheck.provider(new SwitchingProvider(this, 209));
            this.provider210 = DoubleCheck.provider(new SwitchingProvider(this, 210));
            this.provider212 = DoubleCheck.provider(new SwitchingProvider(this, 212));
            this.provider213 = DoubleCheck.provider(new SwitchingProvider(this, 213));
            // provider211 is the authenticated content fetcher built over the separate client of
            // case 212 and the domain whitelist of case 213; most preview fragments receive it.
            this.provider211 = DoubleCheck.provider(new SwitchingProvider(this, 211));
            this.provider214 = DoubleCheck.provider(new SwitchingProvider(this, 214));
            this.provider215 = DoubleCheck.provider(new SwitchingProvider(this, 215));
            this.provider217 = DoubleCheck.provider(new SwitchingProvider(this, 217));
            this.provider218 = DoubleCheck.provider(new SwitchingProvider(this, 218));
            this.provider216 = DoubleCheck.provider(new SwitchingProvider(this, 216));
            this.provider219 = DoubleCheck.provider(new SwitchingProvider(this, 219));
            this.provider221 = DoubleCheck.provider(new SwitchingProvider(this, 221));
            this.provider220 = DoubleCheck.provider(new SwitchingProvider(this, 220));
        }

        /**
         * Nothing is injected into AltavikApp from this component.
         */
        @Override
        public void injectApp(AltavikApp app) {
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call returns a new builder bound to this root; every retained component it
            // builds reads app-level objects from the same fields.
            return new ActivityRetainedComponentBuilder(this.self, null);
        }

        /**
         * Reads the database from provider47. Each call runs provideChatCacheBase again rather than keeping a
         * result.
         */
        public ChatCacheBase chatV2Dao() {
            // Read only by case 122; since provider122 is cached, this runs once per graph in
            // practice.
            return DatabaseProvider.INSTANCE.provideChatCacheBase((AppDatabase) this.provider47.get());
        }

        public RoomLandeMexDao landeMexDao() {
            // Read only by case 181. Like the other DAO accessors it starts from the cached
            // database in provider47, so every DAO comes from one AppDatabase.
            return DatabaseProvider.INSTANCE.provideCacheStore((AppDatabase) this.provider47.get());
        }

        /**
         * Passes provider10 wrapped by DoubleCheck.lazy and does not resolve it here. Each call builds a
         * new AsrUrlBuilder.
         */
        public AsrUrlBuilder networkResourceLoader() {
            // Only case 203 calls this, so each VoiceInputAsrSocket that factory203 builds gets
            // its own url builder sharing the cached environment resolver and common params.
            return new AsrUrlBuilder((EnvironmentResolver) this.provider16.get(), (CommonParams) this.provider5.get(), DoubleCheck.lazy(this.provider10));
        }

        /**
         * A new MicrophonePermissionChecker is built on every call from the stored module. It is read only in case 201.
         */
        public MicrophonePermissionChecker localResourceLoader() {
            // ContextResolver.resolve runs on every call, so a checker always gets the Context the
            // holder resolves to at that moment.
            return new MicrophonePermissionChecker(ContextResolver.resolve(this.appModule));
        }

        /**
         * Each call builds a new resolver with its own new artifactDocumentSource and a new
         * ArtifactFamilyRenderResolver.
         */
        public ArtifactDetailHydrator artifactResolver() {
            // Read only by case 156, whose result is cached, so in practice one hydrator exists
            // per graph.
            return new ArtifactDetailHydrator(artifactDocumentSource(), new ArtifactFamilyRenderResolver());
        }

        public ArtifactDetailFacade artifactDocumentSource() {
            // Called by artifactResolver and by view-model case 2. Each call wraps the cached file
            // detail repository of provider165 in a new facade, read there as
            // ArtifactFileDetailSource.
            return new ArtifactDetailFacade((ArtifactFileDetailSource) this.provider165.get());
        }

        public ChatV2CacheSnapshotBuilder chatV2CacheSnapshotBuilder() {
            // Used only by case 104. The clock is the shared one from provider8, while the
            // CachePayloadMapper is new on every call.
            return new ChatV2CacheSnapshotBuilder(new CachePayloadMapper(), (Clock) this.provider8.get());
        }

        public HistoryRowMapper landeMexMapper() {
            // Called only by case 179, whose result is cached, so the reducer, merger and parser
            // are built once per graph in practice.
            return new HistoryRowMapper(new TimelineReducer(), new HistoryMerger(), new SoftInterceptParser());
        }

        /**
         * A new SetupConfigStore is built per call over provider16. Case 29 reads it.
         */
        public SetupConfigStore preferenceStore() {
            // Case 29 is the only caller, so each SetupConfigCache owns a store it shares with no
            // other binding.
            return new SetupConfigStore((EnvironmentResolver) this.provider16.get());
        }

        public ArtifactDao createDependency10() {
            // Feeds case 235's DaoArtifactStore; the DAO comes from the same cached database as
            // every other DAO here.
            return DatabaseProvider.INSTANCE.provideArtifactDao((AppDatabase) this.provider47.get());
        }

        public DynamicTextDao createDependency11() {
            // Case 45 is the only caller, so the dynamic text repository receives both the
            // database and this DAO taken from it.
            return DatabaseProvider.INSTANCE.provideDynamicTextDao((AppDatabase) this.provider47.get());
        }

        public FeedbackApi createDependency12() {
            // Builds the feedback API from the main Retrofit in provider2 for case 208. The other
            // FeedbackRepository, in case 250, gets its API from a different source, case 251.
            return FeedbackApiFactory.INSTANCE.create((Retrofit) this.provider2.get());
        }

        public NativeCacheDao createDependency13() {
            // Read only by case 52, whose CacheStore pairs this DAO with the shared clock.
            return DatabaseProvider.INSTANCE.provideNativeCacheDao((AppDatabase) this.provider47.get());
        }

        /**
         * Read by case 205 only. It combines provider10 and provider16 for the McpLegacyConfigProvider.
         */
        public McpLegacyConfigProvider createDependency14() {
            return new McpLegacyConfigProvider((SdkApi) this.provider10.get(), (EnvironmentResolver) this.provider16.get());
        }

        @Override
        public EnvironmentResolver getConfig2() {
            // Returns the one EnvironmentResolver that most cases, view models and screen
            // injectors also read from provider16; case 16 builds it with no inputs.
            return (EnvironmentResolver) this.provider16.get();
        }

        @Override
        public FeaturePopupRepository guideRepository() {
            // Case 62 builds the popup repository over the API of case 63, created from the main
            // Retrofit.
            return (FeaturePopupRepository) this.provider62.get();
        }

        @Override
        public VisitInfoApi getVisitInfoService() {
            // The same cached object case 204 passes to LorlaDorChecker, so the checker and
            // callers of this method see one visit info API.
            return (VisitInfoApi) this.provider24.get();
        }

        @Override
        public SessionManager sessionManager() {
            // The first call also builds the account manager and AuthService, since case 75 reads
            // provider10 and provider76.
            return (SessionManager) this.provider75.get();
        }

        @Override
        public UserBenefitService getProvider() {
            // Returns provider34 as UserBenefitService, while cases 104, 233 and 248 and
            // view-model cases 13 and 47 cast the same object to FeedState.
            return (UserBenefitService) this.provider34.get();
        }

        @Override
        public DataSourceProvider getBadgeService() {
            // The object is a MessageBadgeService built over the message repository of case 86 and
            // the account manager.
            return (DataSourceProvider) this.provider85.get();
        }

        @Override
        public Set getFlags() {
            // Builds nothing and reads no field; every call returns an empty immutable set.
            return ImmutableSet.of();
        }

        @Override
        public PlayerFactory getPayload2() {
            // Case 54 takes its object from a static service locator, and provider54 keeps
            // whatever that first call returned.
            return (PlayerFactory) this.provider54.get();
        }

        @Override
        public DeviceLimitManager getDeviceLimitPolicy() {
            // Case 81 builds the DeviceLimitManager from the account manager alone.
            return (DeviceLimitManager) this.provider81.get();
        }

        @Override
        public TemplateSelectorLauncher getDataSource() {
            // provider196 holds a TemplateSelectorCoordinator over the template repository of case
            // 197, returned here through TemplateSelectorLauncher.
            return (TemplateSelectorLauncher) this.provider196.get();
        }

        @Override
        public WebsiteArtifactStateStore getWebsiteInfo() {
            // Case 167 builds the state store over the object of case 168, read there as the
            // publishing RemoteApi.
            return (WebsiteArtifactStateStore) this.provider167.get();
        }

        @Override
        public StoreLauncher getResolver() {
            // Case 136 builds the StoreLauncher with a new StoreIntentResolver and no other input.
            return (StoreLauncher) this.provider136.get();
        }

        @Override
        public AbTestController getApi() {
            // Returns the AbTestController of case 69; case 95 and view-model case 47 read the
            // same object as PlaybackController.
            return (AbTestController) this.provider69.get();
        }

        @Override
        public CnDeviceAttributionReporter getCredential() {
            // Case 25 needs the attribution API of case 26, which comes from the SSO Retrofit in
            // provider15, not the main one.
            return (CnDeviceAttributionReporter) this.provider25.get();
        }

        @Override
        public UpdateHostAdapter getUpdateHost() {
            // Case 137 wraps the AppUpdateManager of provider138, the same instance
            // SettingActivity receives.
            return (UpdateHostAdapter) this.provider137.get();
        }

        public rt.b_2 M() {
            // Returns whatever case 195 cached; that case builds its object from provider104 read
            // as AccountManager.
            return (rt.b_2) this.provider195.get();
        }

        @Override
        public HomeInputProjectChatStarter state() {
            // The first call builds a lot: the session-create API, the content check service, the
            // session creator, and the twenty-argument session repository behind provider104.
            return (HomeInputProjectChatStarter) this.provider99.get();
        }

        @Override
        public CreditsRepository getArtifactSource() {
            // provider82 holds a NoOpCredits, returned here through CreditsRepository.
            return (CreditsRepository) this.provider82.get();
        }

        @Override
        public TextServiceApi getLocalization() {
            // provider44 holds a DynamicTextCache returned through TextServiceApi; its first get()
            // builds the dynamic text repository, which opens the database in provider47.
            return (TextServiceApi) this.provider44.get();
        }

        @Override
        public ChatSessionApi getSessionRepository() {
            // The chat session API service of case 119, shared with cases 104, 126, 189 and 260.
            return (ChatSessionApi) this.provider119.get();
        }

        @Override
        public PurchaseSettler purchaseSettler() {
            // Case 88 builds the settler over the purchase orchestrator of provider89, the same
            // orchestrator view-model cases 13 and 47 receive.
            return (PurchaseSettler) this.provider88.get();
        }

        @Override
        public ArtifactRuntimeCache getSnapshot() {
            // The ArtifactRuntimeCache of case 194, the same object the runtime bridge of case 170
            // holds.
            return (ArtifactRuntimeCache) this.provider194.get();
        }

        @Override
        public app.remote.RemoteApi getAccountRepository() {
            // provider78 holds an AccountRepositoryImpl over the minor mode repository, returned
            // through app.remote.RemoteApi; view-model case 22 reads it the same way.
            return (app.remote.RemoteApi) this.provider78.get();
        }

        @Override
        public SkillListRepository getSkillListRepository() {
            // Case 145 combines the skill repository, the resolver built over provider28, and the
            // list cache of case 149.
            return (SkillListRepository) this.provider145.get();
        }

        @Override
        public RatingPromptRepository getRepository() {
            // Case 134 builds the repository from the rating API, which case 135 creates directly
            // with Retrofit.create.
            return (RatingPromptRepository) this.provider134.get();
        }

        @Override
        public AuthService getAuthService() {
            // The same AuthService that both device-limit dialog fragments receive and that the
            // session manager of case 75 holds.
            return (AuthService) this.provider76.get();
        }

        @Override
        public IPaySkFacade getPayConfig() {
            // provider84 holds a DefaultResultHandler, returned here through IPaySkFacade.
            return (IPaySkFacade) this.provider84.get();
        }

        @Override
        public ScheduledTaskService getTaskService() {
            // Case 131 wraps the scheduled task repository of provider132, which view-model cases
            // 34 to 37 also share.
            return (ScheduledTaskService) this.provider131.get();
        }

        @Override
        public ArtifactDownloadReporter getDownloadReporter() {
            // provider154 holds what StoreFactory.createStore returned for the trace store of case
            // 155; cases 156, 157, 161 and 164 share that reporter.
            return (ArtifactDownloadReporter) this.provider154.get();
        }

        @Override
        public PermissionRequester load() {
            // provider74 holds a ThirdAccountBindHandler, returned here through
            // PermissionRequester.
            return (PermissionRequester) this.provider74.get();
        }

        @Override
        public AliyunStsProvider getStsCredentials() {
            // Case 0 builds this from case 1's object and the shared clock; case 1 takes its API
            // from the main Retrofit.
            return (AliyunStsProvider) this.provider0.get();
        }

        @Override
        public KnowledgeService getService() {
            // The KnowledgeService of case 64, whose material API is the same object view-model
            // cases 18 and 19 receive.
            return (KnowledgeService) this.provider64.get();
        }

        /**
         * Same field as s(). Case 28 builds a HomeConfigStore, which is returned here as SetupSession. Cases 27,
         * 148 and 213 and VM case 16 read it the same way.
         */
        @Override
        public SetupSession getConfig3() {
            return (SetupSession) this.provider28.get();
        }

        @Override
        public BenefitActionSubmitter getActionSubmitter() {
            // Case 32 shares the benefit API of case 33 with the UserBenefitService of case 34.
            return (BenefitActionSubmitter) this.provider32.get();
        }

        @Override
        public UploadManager getUploadTracker() {
            // The UploadManager of case 55; its uploader uses case 59's object as OkHttpClient,
            // not the shared client in setProvider.
            return (UploadManager) this.provider55.get();
        }

        @Override
        public ArtifactEntryController getSnapshot2() {
            // The entry controller of case 156, which owns the one hydrator artifactResolver
            // builds for it.
            return (ArtifactEntryController) this.provider156.get();
        }

        /**
         * Case 10 builds a AccountManagerImpl, which is returned here as that type. Most other readers cast
         * provider10 to SdkApi instead, so the one object has to satisfy both casts.
         */
        @Override
        public AccountManagerImpl getContent() {
            return (AccountManagerImpl) this.provider10.get();
        }

        @Override
        public ContentSources getViewModel() {
            // provider95 holds case 95's object, returned here through ContentSources.
            return (ContentSources) this.provider95.get();
        }

        @Override
        public RemoteDataSource getFavoriteApi() {
            // provider126 holds a FavoriteRemoteDataSource over the project resource API and the
            // chat session API; case 260 reads it the same way.
            return (RemoteDataSource) this.provider126.get();
        }

        @Override
        public HomeConfigServiceImpl getSkillsStore() {
            // Case 36 builds the service from a new-on-first-use ModelSelectorMapper and the
            // recommended skills cache of provider38.
            return (HomeConfigServiceImpl) this.provider36.get();
        }

        @Override
        public CnPushService getPayload() {
            // Case 128 builds the push service from the token repository, the device id store
            // shared with CommonParams, and the environment resolver.
            return (CnPushService) this.provider128.get();
        }

        @Override
        public DriveAuthService getAuthService2() {
            // provider83 holds a CnDriveAuthService built with no inputs, returned here through
            // DriveAuthService.
            return (DriveAuthService) this.provider83.get();
        }

        @Override
        public AccountManager getRepository2() {
            // provider104 holds the ChatV2SessionRepository, returned here through AccountManager;
            // cases 99, 170 and 195 and view-model case 30 read it the same way.
            return (AccountManager) this.provider104.get();
        }

        @Override
        public ForegroundRefreshObserver getStore() {
            // Case 27 wraps provider28, so this call also builds the home config store and its
            // setup config cache and fetcher.
            return (ForegroundRefreshObserver) this.provider27.get();
        }

        @Override
        public SessionProvider getRecognizerFactory() {
            // provider200 holds the RecognizerFactory, returned here through SessionProvider.
            return (SessionProvider) this.provider200.get();
        }

        @Override
        public ProxySession getSession() {
            // The ProxySession of case 50, which shares its CacheConfig with the NetworkContext it
            // holds.
            return (ProxySession) this.provider50.get();
        }

        /**
         * Same object as c(): provider28 read as its built type, HomeConfigStore.
         */
        @Override
        public HomeConfigStore getConfig() {
            return (HomeConfigStore) this.provider28.get();
        }

        @Override
        public CurrentActivityHolder getBundle() {
            // The same CurrentActivityHolder that the entry controller (156) and download notifier
            // (162) hold, so all three see the same tracked activity.
            return (CurrentActivityHolder) this.provider153.get();
        }

        @Override
        public ArtifactRuntimeBridge getSource() {
            // Case 170 reads the session repository, the repository of provider171, two mappers
            // and the runtime cache, so this call builds the whole runtime chain.
            return (ArtifactRuntimeBridge) this.provider170.get();
        }

        @Override
        public EvvaRenConfServiceImpl getConfService() {
            // The EvvaRenConfServiceImpl of case 150, also passed to view-model case 45 next to
            // its repository.
            return (EvvaRenConfServiceImpl) this.provider150.get();
        }

        @Override
        public DownloadTaskManager getDownloadService() {
            // The DownloadTaskManager of case 41, built from the context, the downloader, the
            // download database and the clock.
            return (DownloadTaskManager) this.provider41.get();
        }

        @Override
        public ContentCheckService getDetail() {
            // The ContentCheckService of case 101, shared with the chat starter of case 99 and the
            // session creator of case 103.
            return (ContentCheckService) this.provider101.get();
        }

        @Override
        public ChatReportApi getReportApi() {
            // The report API service of case 120, the same object case 104 receives.
            return (ChatReportApi) this.provider120.get();
        }

        /**
         * One class serves every root binding. The id chosen at construction selects the switch
         * case, and the case reads its inputs from appComponent fields when get() runs, which is
         * why a provider may refer to fields assigned after it was created.
         */
        public static final class SwitchingProvider implements Provider {
            /**
             * Back-reference used by every case to read the other binding fields and the helper
             * methods of the root.
             */
            public final AppComponentImpl appComponent;

            /**
             * Must match a case label in one of the three groups; an id without one makes get()
             * throw AssertionError carrying that id.
             */
            public final int id;

            public SwitchingProvider(AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            // Ids are grouped by hundreds so each factory method stays small.
            @Override
            public Object get() {
                // Integer division picks the group: id 156 gives 1, so provideGroup2 handles it;
                // any id from 300 up matches no group and reaches the AssertionError below.
                switch (id / 100) {
                    case 0:
                        return provideGroup1();
                    case 1:
                        return provideGroup2();
                    case 2:
                        return provideGroup3();
                }
                throw new AssertionError(this.id);
            }

            /**
             * Cases 0–99. Every reader casts the returned object to its own type. For example,
             * case 28 returns a HomeConfigStore that case 27 casts to SetupSession. A case's class must pass
             * every cast used on its field.
             */
            public final Object provideGroup1() {
                switch (this.id) {
                    case 0:
                        // Case 0 casts case 1's object to the API type it needs and pairs it with
                        // the shared clock.
                        return new AliyunStsProvider((AliyunStsApi) appComponent.provider1.get(), (Clock) appComponent.provider8.get());
                    case 1:
                        // The parser object comes from the main Retrofit; case 0 is its only
                        // reader.
                        return ArtifactRequestParser.provide((Retrofit) appComponent.provider2.get());
                    case 2:
                        // Main Retrofit, built over the client behind the setProvider placeholder
                        // and the Json of provider12. Most API bindings below are created from
                        // this instance.
                        return NetworkModule.INSTANCE.provideRetrofit((OkHttpClient) appComponent.setProvider.get(), (Json) appComponent.provider12.get());
                    case 3:
                        // The four interceptors are passed as a List in this order: header, auth
                        // token, error code, auth exception, so moving one changes the order the
                        // client receives. The cookie jar and authenticator are the same cached
                        // instances case 212 hands to its own client.
                        return NetworkModule.INSTANCE.provideOkHttpClient(List.of((HeaderInterceptor) appComponent.provider4.get(), (AuthTokenInterceptor) appComponent.provider9.get(),
                                (ErrorCodeInterceptor) appComponent.provider19.get(), (AuthExceptionInterceptor) appComponent.provider20.get()),
                                (PersistentCookieJar) appComponent.provider23.get(),
                                (AuthTokenAuthenticator) appComponent.provider22.get());
                    case 4:
                        // Case 4 reads the CommonParams of case 5, the same instance cases 104,
                        // 171 and 211 and every AsrUrlBuilder read.
                        return NetProviders.INSTANCE.provideHeaderInterceptor((CommonParams) appComponent.provider5.get());
                    case 5:
                        // CommonParams combine the resolved context, the version string of case 6,
                        // the device id store of case 7 and the clock of case 8.
                        return NetProviders.INSTANCE.provideCommonParams(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)), (String) appComponent.provider6.get(),
                                (DeviceIdStore) appComponent.provider7.get(), (Clock) appComponent.provider8.get());
                    case 6:
                        // Cached as the raw result, which case 5 casts to String;
                        // provideVersionName must therefore return a String.
                        return NetProviders.INSTANCE.provideVersionName(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 7:
                        // The device id store has no inputs; case 5 and the push service of case
                        // 128 share this one instance.
                        return new DeviceIdStore();
                    case 8:
                        // Every Clock in the graph is this cached instance, so replacing this
                        // binding changes the time source for all readers at once.
                        return NetProviders.INSTANCE.provideClock();
                    case 9:
                        // Unlike provider10, provider16 is resolved at once here;
                        // EnvironmentResolver has no inputs, so reading it forms no cycle.
                        return NetProviders.INSTANCE.provideAuthTokenInterceptor(DoubleCheck.lazy(appComponent.provider10), (EnvironmentResolver) appComponent.provider16.get());
                    case 10:
                        // Building the account manager builds the AuthRepository, which pulls in
                        // the SSO Retrofit and so the shared client. The lazy references in cases
                        // 9 and 22 keep that chain from asking provider10 again while it is still
                        // being built.
                        return new AccountManagerImpl((AccountRepository) appComponent.provider11.get(),
                                (AuthRepository) appComponent.provider13.get());
                    case 11:
                        // The account repository reads the Json of case 12; view-model cases 8 and
                        // 25 receive this same instance.
                        return new AccountRepository((Json) appComponent.provider12.get());
                    case 12:
                        // Json for most of the graph. Case 185 calls the same method but keeps its
                        // own cached result.
                        return NotificationRepositoryProvider.provideNotificationJson();
                    case 13:
                        // The AuthRepository reads the account API of case 14 and the environment
                        // resolver; view-model cases 7, 8, 15, 24 and 25 share it.
                        return new AuthRepository(
                                (AccountApi) appComponent.provider14.get(),
                                (EnvironmentResolver) appComponent.provider16.get());
                    case 14:
                        // The account API comes from the SSO Retrofit in provider15, which is what
                        // closes the cycle back to the shared client.
                        return LoginRepositoryLocator.resolve((Retrofit) appComponent.provider15.get());
                    case 15:
                        // Second Retrofit over the same client and Json. Cases 14, 26, 80, 254 and
                        // 269 build their APIs from it instead of from provider2.
                        return NetworkModule.INSTANCE.provideSsoRetrofit((OkHttpClient) appComponent.setProvider.get(), (Json) appComponent.provider12.get());
                    case 16:
                        return new EnvironmentResolver();
                    case 19:
                        // The only interceptor in the list with no inputs; it needs nothing from
                        // the graph.
                        return new ErrorCodeInterceptor();
                    case 20:
                        // Shares the AttemptTracker of case 21 with the authenticator (case 22)
                        // and the LoginReporter (case 232), so all three count the same attempts.
                        return new AuthExceptionInterceptor((AttemptTracker) appComponent.provider21.get());
                    case 21:
                        return new AttemptTracker((Clock) appComponent.provider8.get());
                    case 22:
                        // Takes provider10 lazily, like case 9, so building the authenticator for
                        // the client does not build the account manager; the tracker and resolver
                        // are read at once.
                        return NetProviders.INSTANCE.provideAuthenticator(DoubleCheck.lazy(appComponent.provider10), (AttemptTracker) appComponent.provider21.get(),
                                (EnvironmentResolver) appComponent.provider16.get());
                    case 23:
                        // The cookie jar is shared by the main client (case 3), the separate
                        // client of case 212 and the AuthService of case 76.
                        return new PersistentCookieJar((Json) appComponent.provider12.get(),
                                (Clock) appComponent.provider8.get());
                    case 24:
                        // The visit info API comes from the main Retrofit; case 204 and
                        // getVisitInfoService share it.
                        return ComponentResolver.resolveComponent((Retrofit) appComponent.provider2.get());
                    case 25:
                        // The attribution reporter reads an API from the SSO Retrofit path through
                        // case 26 and the shared environment resolver.
                        return new CnDeviceAttributionReporter((DeviceAttributionApi) appComponent.provider26.get(), (EnvironmentResolver) appComponent.provider16.get());
                    case 26:
                        // Built from provider15 and read by case 25 as DeviceAttributionApi.
                        return SessionStoreProvider.provide((Retrofit) appComponent.provider15.get());
                    case 27:
                        // provider28 is read as SetupSession although case 28 builds a HomeConfigStore. See the
                        // note at c().
                        return new ForegroundRefreshObserver((SetupSession) appComponent.provider28.get());
                    case 28:
                        // Case 28's HomeConfigStore is also the object PreviewActivity receives as
                        // its configService field.
                        return new HomeConfigStore((SetupConfigCache) appComponent.provider29.get(), (SetupConfigFetcher) appComponent.provider30.get(),
                                (Clock) appComponent.provider8.get());
                    case 29:
                        // Gets a new SetupConfigStore each time this case runs.
                        return new SetupConfigCache(appComponent.preferenceStore(), (Json) appComponent.provider12.get());
                    case 30:
                        // The fetcher wraps the config API of case 31, which comes from the main
                        // Retrofit.
                        return new SetupConfigFetcher((ConfigApi) appComponent.provider31.get());
                    case 31:
                        return ConfigApiProvider.INSTANCE.provideConfigApi((Retrofit) appComponent.provider2.get());
                    case 32:
                        // Shares the benefit API of case 33 with the UserBenefitService of case
                        // 34.
                        return new BenefitActionSubmitter((BenefitApi) appComponent.provider33.get());
                    case 33:
                        return ServiceLookup.resolve((Retrofit) appComponent.provider2.get());
                    case 34:
                        // Three inputs: the benefit API, the repository of case 35 and the account
                        // manager read as SdkApi.
                        return new UserBenefitService((BenefitApi) appComponent.provider33.get(),
                                (BenefitInfoRepository) appComponent.provider35.get(), (SdkApi) appComponent.provider10.get());
                    case 35:
                        // Stores benefit info using the shared Json and clock; case 34 is its only
                        // reader.
                        return new BenefitInfoRepository((Json) appComponent.provider12.get(),
                                (Clock) appComponent.provider8.get());
                    case 36:
                        // provider38 is cast to RecommendSkillsStore here, while case 38 builds a RecommendSkillsCache. That
                        // object has to pass this cast.
                        return new HomeConfigServiceImpl((ModelSelectorMapper) appComponent.provider37.get(), (RecommendSkillsStore) appComponent.provider38.get());
                    case 37:
                        // No inputs; case 36 is its only reader, through provider37.
                        return new ModelSelectorMapper();
                    case 38:
                        // provider39 and provider40 are cast to CacheKeyProvider and KeyValueBackend, while cases 39
                        // and 40 build RecommendSkillsCacheKeyProvider and PreferenceKeyValueBackend.
                        return new RecommendSkillsCache((CacheKeyProvider) appComponent.provider39.get(), (Json) appComponent.provider12.get(),
                                (KeyValueBackend) appComponent.provider40.get());
                    case 39:
                        // Reads only the environment resolver; factory39 can build more of these,
                        // but case 38 takes the cached one.
                        return new RecommendSkillsCacheKeyProvider((EnvironmentResolver) appComponent.provider16.get());
                    case 40:
                        // No inputs; case 38 takes the cached instance through KeyValueBackend.
                        return new PreferenceKeyValueBackend();
                    case 41:
                        // The download manager gets the resolved context, the downloader of case
                        // 42, the download database of case 43 and the clock.
                        return new DownloadTaskManager(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (com.liulishuo.okdownload.OkDownload) appComponent.provider42.get(), (app.download.DownloadTaskDatabase) appComponent.provider43.get(),
                                (Clock) appComponent.provider8.get());
                    case 42:
                        // The downloader is handed the shared client from setProvider, the same
                        // one behind both Retrofit instances.
                        return com.altavik.core.downloader.service.OkDownloadFactory.create(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)), (OkHttpClient) appComponent.setProvider.get());
                    case 43:
                        // The download database is built from the resolved context alone; case 41
                        // is its only reader.
                        return new app.download.DownloadTaskDatabase(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 44:
                        // The dynamic text cache combines the repository, locale resolver, version
                        // provider and clock.
                        return new DynamicTextCache((DynamicTextRepository) appComponent.provider45.get(), (LocaleResolver) appComponent.provider48.get(),
                                (AppVersionProvider) appComponent.provider49.get(), (Clock) appComponent.provider8.get());
                    case 45:
                        // Receives both the database and a DAO taken from it by
                        // createDependency11, and both come from the single cached AppDatabase.
                        return new DynamicTextRepository((DynamicTextApi) appComponent.provider46.get(), (AppDatabase) appComponent.provider47.get(),
                                appComponent.createDependency11());
                    case 46:
                        return DynamicTextApiFactory.INSTANCE.createApi((Retrofit) appComponent.provider2.get());
                    case 47:
                        // The one AppDatabase. Every DAO accessor in this class, and case 45
                        // directly, starts from this cached instance.
                        return DatabaseProvider.INSTANCE.provideDatabase(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 48:
                        return new LocaleResolver(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 49:
                        return new AppVersionProvider(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 50:
                        // Case 53 also reads provider51, so the proxy session and its network
                        // context share one CacheConfig.
                        return new ProxySession((CacheConfig) appComponent.provider51.get(), (NetworkContext) appComponent.provider53.get());
                    case 51:
                        // The cache config pairs the CacheStore of case 52 with the clock.
                        return new CacheConfig((CacheStore) appComponent.provider52.get(), (Clock) appComponent.provider8.get());
                    case 52:
                        // Takes the native cache DAO from createDependency13, so it runs over the
                        // shared database.
                        return new CacheStore(appComponent.createDependency13(), (Clock) appComponent.provider8.get());
                    case 53:
                        // The network context holds the shared client from setProvider next to the
                        // cache config.
                        return new NetworkContext((OkHttpClient) appComponent.setProvider.get(), (CacheConfig) appComponent.provider51.get());
                    case 54:
                        // Whatever the static locator returns on the first call is what provider54
                        // hands out from then on.
                        return app.provider3.ServiceLocator.getService();
                    case 55:
                        // Six inputs. The OkHttpClient its FileUploader uses is case 59's object,
                        // not the shared one in setProvider.
                        return new UploadManager((UploadTaskDatabase) appComponent.provider56.get(), (FileUploader) appComponent.provider57.get(),
                                (WakeLockHolder) appComponent.provider60.get(), (Clock) appComponent.provider8.get(),
                                (ImageCompressor) appComponent.provider61.get(), (SdkApi) appComponent.provider10.get());
                    case 56:
                        // The upload task database is built from the resolved context; case 55 is
                        // its only reader.
                        return UploadTaskDatabaseProvider.provideUploadTaskDatabase(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 57:
                        // The uploader reads case 58's upload API, case 59's object as
                        // OkHttpClient, and the shared Json.
                        return new FileUploader((UploadApi) appComponent.provider58.get(), (OkHttpClient) appComponent.provider59.get(),
                                (Json) appComponent.provider12.get());
                    case 58:
                        // The upload API comes from the main Retrofit, so requests that go through
                        // it use the shared client.
                        return UploadApiProvider.provideUploadApi((Retrofit) appComponent.provider2.get());
                    case 59:
                        // Case 57, its only reader, casts this to OkHttpClient.
                        return app.di3.DataSourceProvider.provideDataSource();
                    case 60:
                        // The wake lock holder is built from the resolved context; case 55 is its
                        // only reader.
                        return new WakeLockHolder(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 61:
                        // The image compressor is built from the resolved context; case 55 is its
                        // only reader.
                        return ImageCompressorProvider.provideImageCompressor(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 62:
                        // The popup repository wraps the API of case 63.
                        return new FeaturePopupRepository((PopupApi) appComponent.provider63.get());
                    case 63:
                        // Built from the main Retrofit and read by case 62 as PopupApi.
                        return ServiceCreator.INSTANCE.createService((Retrofit) appComponent.provider2.get());
                    case 64:
                        // The knowledge service reads the material API of case 65, the limit store
                        // of case 67 and the search history store of case 68.
                        return new KnowledgeService((MaterialApi) appComponent.provider65.get(), (KnowledgeLimitStore) appComponent.provider67.get(),
                                (SearchHistoryStore) appComponent.provider68.get());
                    case 65:
                        // KnowledgeApiRepo is read through MaterialApi by case 64 and view-model
                        // cases 18 and 19, so all three share one instance.
                        return new KnowledgeApiRepo((KnowledgeApi) appComponent.provider66.get());
                    case 66:
                        // Built from the main Retrofit and read by case 65 as KnowledgeApi.
                        return RepositoryLocator.resolve((Retrofit) appComponent.provider2.get());
                    case 67:
                        // KnowledgeLimitCache, read by case 64 as KnowledgeLimitStore.
                        return new KnowledgeLimitCache();
                    case 68:
                        return new SearchHistoryStore();
                    case 69:
                        // Six inputs: the account manager, the A/B repository, the A/B cache, the
                        // clock, the environment resolver and the scope of case 73.
                        return new AbTestController((SdkApi) appComponent.provider10.get(),
                                (AbTestRepository) appComponent.provider70.get(), (AbTestCache) appComponent.provider72.get(),
                                (Clock) appComponent.provider8.get(), (EnvironmentResolver) appComponent.provider16.get(),
                                (CoroutineScope) appComponent.provider73.get());
                    case 70:
                        // The A/B repository reads the API of case 71, which comes from the main
                        // Retrofit.
                        return new AbTestRepository((AbTestApi) appComponent.provider71.get());
                    case 71:
                        // Read by case 70 as AbTestApi.
                        return SessionServiceLocator.resolve((Retrofit) appComponent.provider2.get());
                    case 72:
                        // The A/B cache reads the shared Json.
                        return new AbTestCache((Json) appComponent.provider12.get());
                    case 73:
                        // Three separate CoroutineScope bindings exist: this one goes to the A/B
                        // controller, case 77's to AuthService, and case 236's to the artifact
                        // repository of case 233.
                        return ScopeLocator.resolveScope();
                    case 74:
                        // Each run builds its own social auth object, separate from the one
                        // PhoneLoginStartFragment receives; the cached binding runs this once.
                        return new ThirdAccountBindHandler((AuthRepository) appComponent.provider13.get(), new UmengSocialAuth());
                    case 75:
                        // The session manager reads the account manager and the AuthService of
                        // case 76.
                        return new SessionManager((SdkApi) appComponent.provider10.get(), (AuthService) appComponent.provider76.get());
                    case 76:
                        // The AuthService reads the account manager, the cookie jar of case 23 and
                        // the scope of case 77.
                        return new AuthService((SdkApi) appComponent.provider10.get(),
                                (PersistentCookieJar) appComponent.provider23.get(), (CoroutineScope) appComponent.provider77.get());
                    case 77:
                        // The scope for AuthService; see case 73 for the other scopes in the
                        // graph.
                        return DefaultScopeLocator.resolveScope();
                    case 78:
                        // Wraps the minor mode repository; readers take the result as
                        // app.remote.RemoteApi.
                        return new AccountRepositoryImpl((MinorModeRepository) appComponent.provider79.get());
                    case 79:
                        // Reads the minor mode API from the SSO Retrofit and the environment
                        // resolver.
                        return new MinorModeRepository((MinorModeApi) appComponent.provider80.get(), (EnvironmentResolver) appComponent.provider16.get());
                    case 80:
                        // Built from the SSO Retrofit in provider15, not the main one.
                        return RemoteRepositoryLocator.resolve((Retrofit) appComponent.provider15.get());
                    case 81:
                        // Built from the account manager alone.
                        return new DeviceLimitManager((SdkApi) appComponent.provider10.get());
                    case 82:
                        // Read through CreditsRepository by getArtifactSource.
                        return new NoOpCredits();
                    case 83:
                        // Read through DriveAuthService by getAuthService2.
                        return new CnDriveAuthService();
                    case 84:
                        // Read through IPaySkFacade by getPayConfig.
                        return new DefaultResultHandler();
                    case 85:
                        // The badge service reads the message repository of case 86 as
                        // ChatDataSource and the account manager.
                        return new MessageBadgeService((ChatDataSource) appComponent.provider86.get(), (SdkApi) appComponent.provider10.get());
                    case 86:
                        // MessageRepositoryImpl, read as ChatDataSource by case 85 and view-model
                        // case 21.
                        return new MessageRepositoryImpl((MessageApi) appComponent.provider87.get());
                    case 87:
                        // Built from the main Retrofit; case 86 is its only reader.
                        return MessageApiFactory.provideMessageApi((Retrofit) appComponent.provider2.get());
                    case 88:
                        // The settler wraps the purchase orchestrator of case 89.
                        return new PurchaseSettler((PurchaseOrchestrator) appComponent.provider89.get());
                    case 89:
                        // The orchestrator reads the order repo of case 90 and the router of case
                        // 92 through ConsentManager; view-model cases 13 and 47 share it.
                        return new PurchaseOrchestrator((PaymentOrderRepo) appComponent.provider90.get(),
                                (ConsentManager) appComponent.provider92.get());
                    case 90:
                        // The order repo wraps the payment API of case 91.
                        return new PaymentOrderRepo((PaymentApi) appComponent.provider91.get());
                    case 91:
                        // One PaymentApi for the order repo, the product repos of cases 96 and
                        // 248, the score repository of case 265 and the promo code view model.
                        return ServiceLocator.resolveService((Retrofit) appComponent.provider2.get());
                    case 92:
                        // The router combines the two payment clients of cases 93 and 94; cases 89
                        // and 249 read it as ConsentManager.
                        return new PaymentChannelRouter((WeChatPayClient) appComponent.provider93.get(), (AliPayClient) appComponent.provider94.get());
                    case 93:
                        // Each payment client is built from the resolved context alone.
                        return new WeChatPayClient(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 94:
                        return new AliPayClient(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 95:
                        // provider69 is cast to PlaybackController here, and in VM case 47, while J() returns
                        // it as AbTestController, the class case 69 builds.
                        return new zk.b_2((MemberProductRepo) appComponent.provider96.get(), (PlaybackController) appComponent.provider69.get());
                    case 96:
                        // Four inputs: the payment API, the product repository of case 97, the
                        // seed loader of case 98 and the account manager.
                        return new MemberProductRepo((PaymentApi) appComponent.provider91.get(),
                                (PaymentProductRepository) appComponent.provider97.get(),
                                (ProductSeedLoader) appComponent.provider98.get(), (SdkApi) appComponent.provider10.get());
                    case 97:
                        // Shared by the product repos of cases 96 and 248 and the billing cache of
                        // case 249.
                        return new PaymentProductRepository((Json) appComponent.provider12.get(),
                                (Clock) appComponent.provider8.get());
                    case 98:
                        // The seed loader reads the resolved context and the shared Json; case 96
                        // is its only reader.
                        return new ProductSeedLoader(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)), (Json) appComponent.provider12.get());
                    case 99:
                        // Four inputs: the session-create API, the content check service, the
                        // session creator and provider104 read as AccountManager.
                        return new HomeInputProjectChatStarter((ChatSessionCreateApi) appComponent.provider100.get(), (ContentCheckService) appComponent.provider101.get(),
                                (ChatSessionCreator) appComponent.provider103.get(), (AccountManager) appComponent.provider104.get());
                }
                throw new AssertionError(this.id);
            }

            public final Object provideGroup2() {
                switch (this.id) {
                    case 100:
                        // Read as ChatSessionCreateApi by cases 99 and 103.
                        return FileRepositoryProvider.provideFileApiService((Retrofit) appComponent.provider2.get());
                    case 101:
                        // The content check service wraps the API of case 102.
                        return new ContentCheckService((ContentCheckApi) appComponent.provider102.get());
                    case 102:
                        // Built from the main Retrofit and read by case 101 as ContentCheckApi.
                        return BottomAccessoryProvider.provide((Retrofit) appComponent.provider2.get());
                    case 103:
                        // The session creator shares the session-create API and content check
                        // service with case 99.
                        return new ChatSessionCreator((ChatSessionCreateApi) appComponent.provider100.get(), (ContentCheckService) appComponent.provider101.get());
                    // Readers use this object as AccountManager, in cases 99, 170 and 195,
                    // view-model case 30 and getRepository2. Building it also builds the socket
                    // factory of case 105 and the three chat API services of cases 118, 119 and
                    // 120.
                    case 104:
                        // Twenty arguments. provider34 is cast to FeedState here while B() returns it
                        // as UserBenefitService. chatV2CacheSnapshotBuilder() gives this case a new builder
                        // each time it runs.
                        return new ChatV2SessionRepository((ChannelFactory) appComponent.provider105.get(), (FrameFactory) appComponent.provider108.get(),
                                (FramePayloads) appComponent.provider109.get(), (JsonEventParser) appComponent.provider110.get(),
                                (HistoryPageMapper) appComponent.provider111.get(), (EnvelopeConverter) appComponent.provider112.get(),
                                (CloseCodeMapper) appComponent.provider113.get(), (IdGenerator) appComponent.provider114.get(),
                                (CheckpointStore) appComponent.provider115.get(), (ChatV2Api) appComponent.provider118.get(),
                                (ChatSessionApi) appComponent.provider119.get(), (ChatReportApi) appComponent.provider120.get(),
                                (CacheTurnMapper) appComponent.provider121.get(), (RecordRepository) appComponent.provider122.get(),
                                (app.cache.payload.ClientFactory) appComponent.provider123.get(), appComponent.chatV2CacheSnapshotBuilder(),
                                (FeedState) appComponent.provider34.get(), (CommonParams) appComponent.provider5.get(),
                                (NetworkStatus) appComponent.provider124.get(), (SkillListCache) appComponent.provider125.get());
                    case 105:
                        // Receives two clients: case 106's socket client and case 107's client
                        // derived from it. Neither is the shared API client in setProvider.
                        return new SocketChannelFactory(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)), (OkHttpClient) appComponent.provider106.get(),
                                (OkHttpClient) appComponent.provider107.get(), (Clock) appComponent.provider8.get());
                    case 106:
                        // The socket client has no inputs from the graph; case 107 builds its
                        // variant from this cached one.
                        return NetProviders.INSTANCE.provideSocketClient();
                    case 107:
                        // Derived from case 106's cached client; case 105 is its only reader.
                        return NetProviders.INSTANCE.provideNoCompressionSocketClient((OkHttpClient) appComponent.provider106.get());
                    case 108:
                        return new FrameFactory();
                    case 109:
                        return new FramePayloads();
                    case 110:
                        return new JsonEventParser();
                    case 111:
                        // Read as HistoryPageMapper by case 104.
                        return UserRepositoryProvider.provideMessageHistoryMapper();
                    case 112:
                        // Read by case 104 as EnvelopeConverter.
                        return BillingRepositoryProvider.provideBillingRetrofit();
                    case 113:
                        return new CloseCodeMapper();
                    case 114:
                        // Two IdGenerator bindings exist: this one, chat.IdGenerator, goes to case
                        // 104, and case 176 builds the app.chatv2.landemex one.
                        return new IdGenerator((Clock) appComponent.provider8.get());
                    case 115:
                        // The checkpoint store reads case 116's object as
                        // CheckpointStore.KeyValueStore.
                        return new CheckpointStore((CheckpointStore.KeyValueStore) appComponent.provider116.get());
                    case 116:
                        // Wraps the adapter of case 117 into the key-value store case 115 needs.
                        return ShareRepositoryProvider.provideCheckpointKeyValueStore((KeyValueStoreAdapter) appComponent.provider117.get());
                    case 117:
                        return new KeyValueStoreAdapter();
                    case 118:
                        // Read as ChatV2Api by cases 104, 171, 189, 233, 240, 244, 245 and 255.
                        return DocumentRepositoryProvider.provideDocumentApiService((Retrofit) appComponent.provider2.get());
                    case 119:
                        // Read as ChatSessionApi by cases 104, 126, 189 and 260 and by
                        // getSessionRepository.
                        return SyncRepositoryProvider.provideSyncApiService((Retrofit) appComponent.provider2.get());
                    case 120:
                        // Read as ChatReportApi by case 104 and getReportApi.
                        return SearchRepositoryProvider.provideSearchApiService((Retrofit) appComponent.provider2.get());
                    case 121:
                        // Read by case 104 as CacheTurnMapper.
                        return ChatRepositoryProvider.provideCacheExecutor();
                    case 122:
                        // Takes its DAO from chatV2Dao(); case 104 reads the result as
                        // RecordRepository.
                        return new ChatV2CacheRepositoryImpl(appComponent.chatV2Dao());
                    case 123:
                        // ChatV2ScopeProvider, read as app.cache.payload.ClientFactory by cases
                        // 104 and 234.
                        return new ChatV2ScopeProvider((SdkApi) appComponent.provider10.get(), (EnvironmentResolver) appComponent.provider16.get());
                    case 124:
                        // NetworkMonitor, read as NetworkStatus by cases 104 and 171.
                        return new NetworkMonitor(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 125:
                        // This is chat.session2.SkillListCache; case 149 builds a different class
                        // with the same simple name, skilllist.cache.SkillListCache.
                        return new SkillListCache((Clock) appComponent.provider8.get());
                    case 126:
                        // Read as RemoteDataSource by case 260 and getFavoriteApi.
                        return new FavoriteRemoteDataSource((ProjectResourceApi) appComponent.provider127.get(), (ChatSessionApi) appComponent.provider119.get());
                    case 127:
                        // Built from the main Retrofit and shared by cases 126 and 260.
                        return ProjectResourceApiFactory.provideProjectResourceApi((Retrofit) appComponent.provider2.get());
                    case 128:
                        // The push service shares the device id store of case 7 with CommonParams.
                        return new CnPushService((PushTokenRepository) appComponent.provider129.get(), (DeviceIdStore) appComponent.provider7.get(),
                                (EnvironmentResolver) appComponent.provider16.get());
                    case 129:
                        // The token repository wraps the API of case 130.
                        return new PushTokenRepository((PushTokenApi) appComponent.provider130.get());
                    case 130:
                        // Built from the main Retrofit; case 129 is its only reader.
                        return ServiceProvider.INSTANCE.createService((Retrofit) appComponent.provider2.get());
                    case 131:
                        // The scheduled task service wraps the repository of case 132.
                        return new ScheduledTaskService((ScheduledTaskRepository) appComponent.provider132.get());
                    case 132:
                        // Shared by case 131 and view-model cases 34, 35, 36 and 37.
                        return new ScheduledTaskRepository((SchedulerApi) appComponent.provider133.get(), (Json) appComponent.provider12.get());
                    case 133:
                        // Read by case 132 as SchedulerApi.
                        return WalletComponentResolver.resolveWallet((Retrofit) appComponent.provider2.get());
                    case 134:
                        // The rating repository wraps the API of case 135.
                        return new RatingPromptRepository((RatingPromptApi) appComponent.provider135.get());
                    case 135:
                        // The one case that calls Retrofit.create directly rather than through a
                        // factory; it uses the main Retrofit.
                        return ((Retrofit) appComponent.provider2.get()).create(RatingPromptApi.class);
                    case 136:
                        // Built with a new StoreIntentResolver and nothing from the graph.
                        return new StoreLauncher(new StoreIntentResolver());
                    case 137:
                        // Wraps the AppUpdateManager of case 138.
                        return new UpdateHostAdapter((AppUpdateManager) appComponent.provider138.get());
                    // Cached, so the update manager inside UpdateHostAdapter and the one
                    // SettingActivity receives are the same object.
                    case 138:
                        // AppUpdateManager builds its UpdateChecker from the context and the API itself.
                        return new AppUpdateManager(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (UpdateApi) appComponent.provider140.get());
                    case 140:
                        // Built from the main Retrofit; case 138 is its only reader.
                        return UpdateApiProvider.INSTANCE.createUpdateApi((Retrofit) appComponent.provider2.get());
                    case 145:
                        // Three inputs: the skill repository, the resolver of case 148 and
                        // skilllist.cache.SkillListCache from case 149.
                        return new SkillListRepository((SkillRepository) appComponent.provider146.get(), (SybeVelResolver) appComponent.provider148.get(),
                                (skilllist.cache.SkillListCache) appComponent.provider149.get());
                    case 146:
                        // Shared by case 145 and view-model cases 23, 40, 42, 43, 44 and 51.
                        return new SkillRepository((SkillApi) appComponent.provider147.get());
                    case 147:
                        // Built from the main Retrofit; case 146 is its only reader.
                        return SkillApiFactory.INSTANCE.provideSkillApi((Retrofit) appComponent.provider2.get());
                    case 148:
                        // Reads provider28 through SetupSession, like cases 27 and 213.
                        return new SybeVelResolver((SetupSession) appComponent.provider28.get());
                    case 149:
                        // Shared by case 145 and view-model cases 42 and 44.
                        return new skilllist.cache.SkillListCache((SdkApi) appComponent.provider10.get(), (Json) appComponent.provider12.get());
                    case 150:
                        // Wraps the memory repository of case 151.
                        return new EvvaRenConfServiceImpl((EvvaRenRepository) appComponent.provider151.get());
                    case 151:
                        // Shared by case 150 and view-model cases 45 and 46.
                        return new EvvaRenRepository((MemoryApi) appComponent.provider152.get());
                    case 152:
                        // Built from the main Retrofit; case 151 is its only reader.
                        return ServiceModule.provideMemoryApi((Retrofit) appComponent.provider2.get());
                    case 153:
                        // Shared by the entry controller (156), the download notifier (162) and
                        // getBundle.
                        return new CurrentActivityHolder();
                    case 154:
                        // Read as ArtifactDownloadReporter by cases 156, 157, 161 and 164 and by
                        // getDownloadReporter.
                        return StoreFactory.createStore((ArtifactDownloadTraceStore) appComponent.provider155.get());
                    case 155:
                        // Read as ArtifactDownloadTraceStore by cases 154, 157 and 164.
                        return ClientFactory.createClient();
                    case 156:
                        // artifactResolver() builds a new ArtifactDetailHydrator, with its own document source,
                        // each time this case runs.
                        return new ArtifactEntryController((ArtifactDownloadService) appComponent.provider157.get(),
                                (ArtifactDownloadTracker) appComponent.provider160.get(), (CurrentActivityHolder) appComponent.provider153.get(),
                                (ArtifactViewCache) appComponent.provider163.get(), (ArtifactDownloadReporter) appComponent.provider154.get(),
                                appComponent.artifactResolver());
                    case 157:
                        // Shares the tracker (160), reporter (154) and trace store (155) with the
                        // other download bindings; case 156 reads the result as
                        // ArtifactDownloadService.
                        return ArtifactServiceFactory.createArtifactService((ArtifactExportRepository) appComponent.provider158.get(), (ArtifactDownloadTracker) appComponent.provider160.get(),
                                (ArtifactDownloadCoordinator) appComponent.provider161.get(), (ArtifactDownloadReporter) appComponent.provider154.get(),
                                (ArtifactDownloadTraceStore) appComponent.provider155.get(),
                                (ArtifactTraceSync) appComponent.provider164.get());
                    case 158:
                        // Read as ArtifactExportRepository by case 157.
                        return new ArtifactExportRepositoryImpl((ArtifactExportApi) appComponent.provider159.get());
                    case 159:
                        // Built from the main Retrofit; case 158 is its only reader.
                        return app.artifact7.ArtifactApiFactory.INSTANCE.createExportApi((Retrofit) appComponent.provider2.get());
                    case 160:
                        // Shared by cases 156, 157 and 161 and view-model case 5, so they all see
                        // one tracker.
                        return new ArtifactDownloadTracker();
                    case 161:
                        // Read as ArtifactDownloadCoordinator by case 157.
                        return ArtifactModuleProvider.INSTANCE.createReadyHandler((ArtifactDownloadTracker) appComponent.provider160.get(), (ArtifactDownloadNotifier) appComponent.provider162.get(),
                                (ArtifactDownloadReporter) appComponent.provider154.get());
                    case 162:
                        // The notifier shares the activity holder and view cache with the entry
                        // controller of case 156.
                        return new ArtifactDownloadNotifier((CurrentActivityHolder) appComponent.provider153.get(), (ArtifactViewCache) appComponent.provider163.get());
                    case 163:
                        // Shared by cases 156 and 162.
                        return new ArtifactViewCache();
                    case 164:
                        // Read as ArtifactTraceSync by case 157.
                        return ArtifactModuleProvider.INSTANCE.createTraceRecovery((ArtifactDownloadTraceStore) appComponent.provider155.get(),
                                (ArtifactDownloadReporter) appComponent.provider154.get());
                    case 165:
                        // Read as ArtifactFileDetailSource by every facade
                        // artifactDocumentSource() builds.
                        return new ArtifactFileDetailRepository((ArtifactFileApi) appComponent.provider166.get());
                    case 166:
                        // Built from the main Retrofit; case 165 is its only reader.
                        return app.artifact7.ArtifactApiFactory.INSTANCE.createFileApi((Retrofit) appComponent.provider2.get());
                    case 167:
                        // The state store reads case 168's object through the publishing
                        // RemoteApi.
                        return new WebsiteArtifactStateStore((RemoteApi) appComponent.provider168.get());
                    case 168:
                        // WebsitePublishManager, read as app.publish.website.RemoteApi by case 167
                        // and view-model cases 5 and 6; that type is not the app.remote.RemoteApi
                        // of case 78.
                        return new WebsitePublishManager((WebsiteArtifactApi) appComponent.provider169.get());
                    case 169:
                        // Built from the main Retrofit and read by case 168 as WebsiteArtifactApi.
                        return app.artifact7.ArtifactApiFactory.INSTANCE.createSupportApi((Retrofit) appComponent.provider2.get());
                    case 170:
                        // Five inputs: provider104 read as AccountManager, provider171 read as
                        // LandeMexRepository, two mappers and the runtime cache.
                        return new ArtifactRuntimeBridge((AccountManager) appComponent.provider104.get(), (LandeMexRepository) appComponent.provider171.get(),
                                (ArtifactCandidateMapper) appComponent.provider192.get(), (ArtifactRuntimeMapper) appComponent.provider193.get(),
                                (ArtifactRuntimeCache) appComponent.provider194.get());
                    // The result is read as app.dramevo.LandeMexRepository by case 170 and
                    // view-model case 11, so the object must pass that cast.
                    case 171:
                        // Nineteen arguments. The last one, LandeMexEventRecorder, is new for each run of this case
                        // and is not shared through a field.
                        return new app.chat2.LandeMexRepository((ChannelFactory) appComponent.provider105.get(), (CommonParams) appComponent.provider5.get(),
                                (app.chatv2.landemex.LandeMexMessageBuilder) appComponent.provider172.get(), (LandeMexFrameParser) appComponent.provider173.get(),
                                (LandeMexParamsParser) appComponent.provider175.get(), (app.chatv2.landemex.IdGenerator) appComponent.provider176.get(),
                                (CloseReasonMapper) appComponent.provider177.get(), (EpochTracker) appComponent.provider178.get(),
                                (SessionRepository) appComponent.provider179.get(),
                                (LandeMexStore) appComponent.provider183.get(),
                                (LookupProvider) appComponent.provider186.get(), (NetworkStatus) appComponent.provider124.get(),
                                (SdkApi) appComponent.provider10.get(), (AccountTitleProvider) appComponent.provider187.get(),
                                (ChatWebSocketUrl) appComponent.provider188.get(), (SessionGateway) appComponent.provider189.get(),
                                (LandeMexSessionViewStore) appComponent.provider190.get(),
                                (ChatV2Api) appComponent.provider118.get(), new LandeMexEventRecorder());
                    case 172:
                        return new app.chatv2.landemex.LandeMexMessageBuilder();
                    case 173:
                        // The frame parser reads the classifier of case 174; case 171 is its only
                        // reader.
                        return new LandeMexFrameParser((MessageClassifier) appComponent.provider174.get());
                    case 174:
                        return new MessageClassifier();
                    case 175:
                        return new LandeMexParamsParser();
                    case 176:
                        // Shared by case 171 and view-model case 11.
                        return new app.chatv2.landemex.IdGenerator((Clock) appComponent.provider8.get());
                    case 177:
                        return new CloseReasonMapper();
                    case 178:
                        // Read by case 171 as EpochTracker.
                        return new NullEpochTracker();
                    case 179:
                        // Five inputs, including a mapper from landeMexMapper(); case 171 reads
                        // the result as SessionRepository.
                        return new LandeMexHistoryRepository((LandeMexMessageApi) appComponent.provider180.get(), (HistoryCacheDao) appComponent.provider181.get(),
                                (ScopeProvider) appComponent.provider182.get(), appComponent.landeMexMapper(),
                                (Clock) appComponent.provider8.get());
                    case 180:
                        // Read by case 179 as LandeMexMessageApi, though it comes from a method
                        // named for auth.
                        return AuthRepositoryProvider.provideAuthApiService((Retrofit) appComponent.provider2.get());
                    case 181:
                        // Takes its DAO from landeMexDao(); case 179 reads the result as
                        // HistoryCacheDao.
                        return new LandeMexCacheStore(appComponent.landeMexDao());
                    case 182:
                        // Read as ScopeProvider by cases 179, 186 and 190.
                        return new LandeMexCacheScopeProvider((SdkApi) appComponent.provider10.get(), (EnvironmentResolver) appComponent.provider16.get());
                    case 183:
                        // Read by case 171 as LandeMexStore; its storage and Json come from cases
                        // 184 and 185.
                        return new LandeMexSessionBootstrapStore(
                                (LandeMexStore.StringStorage) appComponent.provider184.get(),
                                (Json) appComponent.provider185.get());
                    case 184:
                        // Read by case 183 as LandeMexStore.StringStorage.
                        return new BootstrapPreferenceStore();
                    case 185:
                        // Calls the same method as case 12 but is cached on its own; case 183 is
                        // its only reader.
                        return NotificationRepositoryProvider.provideNotificationJson();
                    case 186:
                        // Wraps the scope provider of case 182; case 171 reads the result as
                        // LookupProvider.
                        return new BootstrapScopeProvider((ScopeProvider) appComponent.provider182.get());
                    case 187:
                        // Built from the account manager alone; case 171 is its only reader.
                        return new AccountTitleProvider((SdkApi) appComponent.provider10.get());
                    case 188:
                        // Built from the environment resolver alone; case 171 is its only reader.
                        return new ChatWebSocketUrl((EnvironmentResolver) appComponent.provider16.get());
                    case 189:
                        // Read as SessionGateway by case 171 and view-model case 11.
                        return new app.chat.session.SessionRepository((ChatV2Api) appComponent.provider118.get(), (ChatSessionApi) appComponent.provider119.get());
                    case 190:
                        // Read as LandeMexSessionViewStore by case 171 and view-model case 11.
                        return new PersistentLandeMexSessionViewStore((ScopeProvider) appComponent.provider182.get(),
                                (LandeMexSessionViewStore.PreferenceAccessor) appComponent.provider191.get(),
                                (Clock) appComponent.provider8.get());
                    case 191:
                        // Read by case 190 as LandeMexSessionViewStore.PreferenceAccessor.
                        return new SessionViewPreferenceStore();
                    case 192:
                        return new ArtifactCandidateMapper();
                    case 193:
                        return new ArtifactRuntimeMapper();
                    case 194:
                        // Shared by the runtime bridge of case 170 and getSnapshot.
                        return new ArtifactRuntimeCache();
                    case 195:
                        return new rt.b_2((AccountManager) appComponent.provider104.get());
                    case 196:
                        // Read through TemplateSelectorLauncher by getDataSource.
                        return new TemplateSelectorCoordinator((TemplateRepository) appComponent.provider197.get());
                    case 197:
                        // Shared by case 196 and view-model case 49.
                        return new TemplateRepository((TemplateApi) appComponent.provider198.get(), (TemplateCache) appComponent.provider199.get());
                    case 198:
                        // Built from the main Retrofit; case 197 is its only reader.
                        return TemplateApiProvider.INSTANCE.create2((Retrofit) appComponent.provider2.get());
                    case 199:
                        // The template cache reads the shared clock; case 197 is its only reader.
                        return new TemplateCache((Clock) appComponent.provider8.get());
                }
                throw new AssertionError(this.id);
            }

            public final Object provideGroup3() {
                switch (this.id) {
                    case 200:
                        // Hands over factory201 itself, not a built session, so each request
                        // through the factory can run case 201 again.
                        return new RecognizerFactory(appComponent.factory201);
                    case 201:
                        // Receives factory202 and factory203 unwrapped, plus a new MicrophonePermissionChecker from
                        // localResourceLoader().
                        return new VoiceInputSessionImpl(appComponent.localResourceLoader(), appComponent.factory202, appComponent.factory203);
                    case 202:
                        // No inputs; each get() on factory202 builds a new recorder.
                        return new VoiceInputRecorder();
                    case 203:
                        // Shares the socket factory of case 105 with the chat repositories, but
                        // takes a url builder of its own from networkResourceLoader().
                        return new VoiceInputAsrSocket((ChannelFactory) appComponent.provider105.get(), appComponent.networkResourceLoader());
                    case 204:
                        // Built from the visit info API of case 24; MainActivity receives this
                        // cached checker.
                        return new LorlaDorChecker((VisitInfoApi) appComponent.provider24.get());
                    case 205:
                        // Resolved from the config provider of createDependency14. Case 206,
                        // view-model case 11 and five activity injectors read it as McpLegacyStore
                        // and share this one cached object.
                        return McpLegacyLocator.resolve(appComponent.createDependency14());
                    case 206:
                        // Reads the API of case 207 and the store of case 205.
                        return new McpLegacyActionHandler((ProjectDetailMcpApi) appComponent.provider207.get(),
                                (McpLegacyStore) appComponent.provider205.get());
                    case 207:
                        // Built from the main Retrofit and read by case 206 as
                        // ProjectDetailMcpApi.
                        return ConfigLocator.resolve((Retrofit) appComponent.provider2.get());
                    case 208:
                        // This app.state.FeedbackRepository is what FeedbackActivity receives;
                        // view-model case 14 gets the other repository of case 250.
                        return new FeedbackRepository(appComponent.createDependency12());
                    case 209:
                        // Built from the resolved context; KnowledgeDownloadDialog receives it.
                        return new ArtifactFamily(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 210:
                        // Read as SkeConvertService by every SkeOfficeHtmlFetcher that
                        // createFactory builds.
                        return ChatSessionFactory.create((Retrofit) appComponent.provider2.get());
                    case 211:
                        // Uses case 212's client rather than the shared one. Readers take the
                        // result as AuthAwareContentFetcher or as ResourceFetcher, depending on
                        // the reader.
                        return new AuthAwareContentFetcher((OkHttpClient) appComponent.provider212.get(), (DomainWhitelist) appComponent.provider213.get(),
                                (SdkApi) appComponent.provider10.get(), (CommonParams) appComponent.provider5.get());
                    case 212:
                        // A second client, given the same authenticator and cookie jar as the main
                        // client but not its interceptor list.
                        return HttpClientFactory.INSTANCE.buildClient((AuthTokenAuthenticator) appComponent.provider22.get(),
                                (PersistentCookieJar) appComponent.provider23.get());
                    case 213:
                        // Reads provider28 through SetupSession.
                        return new DomainWhitelist((SetupSession) appComponent.provider28.get());
                    case 214:
                        // Wraps the content fetcher of case 211; the excel and pdf preview
                        // fragments receive it.
                        return new PreviewMediaCache((AuthAwareContentFetcher) appComponent.provider211.get());
                    case 215:
                        // No inputs; MermaidFragment is its only reader.
                        return new ArtifactDetector();
                    case 216:
                        // Combines the session share API of case 217 and the artifact share API of
                        // case 218; both share sheets receive it.
                        return new ShareRepository((SessionShareApi) appComponent.provider217.get(), (ArtifactShareApi) appComponent.provider218.get());
                    case 217:
                        return SessionShareApiFactory.INSTANCE.createApi((Retrofit) appComponent.provider2.get());
                    case 218:
                        return ArtifactShareApiFactory.INSTANCE.createArtifactShareApi((Retrofit) appComponent.provider2.get());
                    case 219:
                        // Built from the resolved context; shared by case 220 and view-model case
                        // 0.
                        return new AgentHomeFallbackProvider(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 220:
                        // Reads the API of case 221 and the fallback provider of case 219.
                        return new AgentHomeRepository((HomeConfigApi) appComponent.provider221.get(), (AgentHomeFallbackProvider) appComponent.provider219.get());
                    case 221:
                        return RetrofitServiceFactory.INSTANCE.createService((Retrofit) appComponent.provider2.get());
                    case 222:
                        return new AgentHomeAnalytics();
                    case 223:
                        // Read as ArtifactFetcher by case 227 and by the loaders that
                        // createDependency3 and createDependency4 build.
                        return new PreviewContentFetcher((ResourceFetcher) appComponent.provider211.get());
                    case 224:
                        // Shared by view-model cases 2 and 5.
                        return new ArtifactRuntimeCollector();
                    case 225:
                        return new app.artifact6.ArtifactPreviewResolver();
                    case 226:
                        return new app.artifact6.ArtifactSoftInterceptPolicy();
                    case 227:
                        // Reads case 228's repository and case 223's fetcher; view-model case 5
                        // receives it.
                        return new ArtifactPreviewLoader((ArtifactRepository) appComponent.provider228.get(), (ArtifactFetcher) appComponent.provider223.get());
                    case 228:
                        // Read by case 227 as app.artifact7.ArtifactRepository.
                        return new ArtifactVersionRepository((ArtifactVersionApi) appComponent.provider229.get());
                    case 229:
                        return app.artifact7.ArtifactApiFactory.INSTANCE.createVersionApi((Retrofit) appComponent.provider2.get());
                    case 230:
                        // Read by view-model case 6 as ConfigStore.
                        return new WebsitePreviewAuthResolver((WebsitePreviewAuthApi) appComponent.provider231.get());
                    case 231:
                        return WebsitePreviewAuthApiFactory.INSTANCE.createWebsitePreviewAuthApi((Retrofit) appComponent.provider2.get());
                    case 232:
                        // Shares the AttemptTracker of case 21 with the auth exception interceptor
                        // and the authenticator.
                        return new LoginReporter((SdkApi) appComponent.provider10.get(), (AttemptTracker) appComponent.provider21.get());
                    case 233:
                        // Four inputs: the chat API, the cache of case 234, provider34 read as
                        // FeedState and the scope of case 236.
                        return new ArtifactRepositoryImpl((ChatV2Api) appComponent.provider118.get(), (ArtifactCache) appComponent.provider234.get(),
                                (FeedState) appComponent.provider34.get(), (CoroutineScope) appComponent.provider236.get());
                    case 234:
                        // Reads case 123's object as app.cache.payload.ClientFactory, as case 104
                        // does.
                        return new ArtifactCacheRepository((ArtifactStore) appComponent.provider235.get(), (app.cache.payload.ClientFactory) appComponent.provider123.get(),
                                (Clock) appComponent.provider8.get());
                    case 235:
                        // Takes its DAO from createDependency10 and is read by case 234 as
                        // ArtifactStore.
                        return new DaoArtifactStore(appComponent.createDependency10());
                    case 236:
                        // The scope for the artifact repository; see case 73 for the other scopes.
                        return AppRepositoryProvider.provideApplicationScope();
                    case 237:
                        // Read as ShareRemoteSource by case 256 and view-model case 9.
                        return new ArtifactsRepository(
                                (ShareFeedApi) appComponent.provider238.get());
                    case 238:
                        // Shared by cases 237 and 247.
                        return SharedDebugLocator.resolve((Retrofit) appComponent.provider2.get());
                    case 239:
                        return new TheRouterServiceLocator();
                    case 240:
                        // Read as GatewaySessionRepository by view-model cases 11, 28 and 30.
                        return new GatewaySessionRepositoryImpl((ChatV2Api) appComponent.provider118.get(), (app.chat.artifact.ArtifactRepository) appComponent.provider233.get());
                    case 241:
                        return new d4_2();
                    case 242:
                        // Read as SessionCacheCleaner by view-model case 11.
                        return new ProjectSessionCacheCleaner((ProjectDetailCache) appComponent.provider243.get(), (Clock) appComponent.provider8.get());
                    case 243:
                        // Read as ProjectDetailCache by case 242 and view-model case 30.
                        return new ProjectDetailSnapshotCache((SdkApi) appComponent.provider10.get(),
                                (EnvironmentResolver) appComponent.provider16.get(), (Clock) appComponent.provider8.get());
                    case 244:
                        // Read as RemoteLookupService by view-model case 11.
                        return new BillingStatusRepository((ChatV2Api) appComponent.provider118.get());
                    case 245:
                        return new pt.h_2((ChatV2Api) appComponent.provider118.get());
                    case 246:
                        // Read as SkillCardCache by view-model cases 11 and 30.
                        return new ProjectDetailSkillCardCache((SdkApi) appComponent.provider10.get(), (EnvironmentResolver) appComponent.provider16.get());
                    case 247:
                        // Read as ShareTokenSource by view-model cases 12 and 29.
                        return new SharedSessionRepository(
                                (ShareFeedApi) appComponent.provider238.get());
                    case 248:
                        // Three inputs: the payment API, the product repository and provider34
                        // read as FeedState.
                        return new CreditsProductRepo((PaymentApi) appComponent.provider91.get(),
                                (PaymentProductRepository) appComponent.provider97.get(), (FeedState) appComponent.provider34.get());
                    case 249:
                        // Shared by view-model cases 13 and 47.
                        return new BillingProductCache((ConsentManager) appComponent.provider92.get(),
                                (PaymentProductRepository) appComponent.provider97.get());
                    case 250:
                        // This is app.feedback2.FeedbackRepository, for view-model case 14;
                        // FeedbackActivity gets the other one of case 208.
                        return new app.feedback2.FeedbackRepository((FeedbackApi) appComponent.provider251.get());
                    case 251:
                        // Built from the main Retrofit and read by case 250 as FeedbackApi.
                        return StateHolderResolver.resolve((Retrofit) appComponent.provider2.get());
                    case 252:
                        // Read as QuameVikApi by every repository myWorksHelper() builds.
                        return SupportLocator.resolve((Retrofit) appComponent.provider2.get());
                    case 253:
                        // Wraps the language API of case 254; view-model case 26 receives it.
                        return new LanguageRepository((LanguageUpdateApi) appComponent.provider254.get());
                    case 254:
                        // Built from the SSO Retrofit in provider15.
                        return SettingComponentResolver.resolveComponent((Retrofit) appComponent.provider15.get());
                    case 255:
                        // Read as RemoteRequestService by view-model cases 27 and 30.
                        return new ChatV2ActionRepository((ChatV2Api) appComponent.provider118.get());
                    case 256:
                        // Read as MyWorksRepositoryFactory by view-model case 28.
                        return new SharedArtifactRepositoryImpl((ShareRemoteSource) appComponent.provider237.get());
                    case 257:
                        // Read as LabelProvider by every helper projectDetailHelper() builds.
                        return new EnvironmentNameProvider((EnvironmentResolver) appComponent.provider16.get());
                    case 258:
                        // Built from the account manager; view-model case 30 receives it.
                        return app.di5.ServiceModule.ServiceProviders.createArtifactGuideStore((SdkApi) appComponent.provider10.get());
                    case 259:
                        // Built from the main Retrofit and read by createDependency6 as
                        // ProjectMigrationApi.
                        return app.di5.ServiceModule.ServiceProviders.createProjectMigrationApi((Retrofit) appComponent.provider2.get());
                    case 260:
                        // Five inputs, including the resolved context and case 261's object read
                        // as SessionListCallback; view-model case 31 reads the result as
                        // app.project.list.ProjectListRepository.
                        return new ProjectListRepository((ProjectResourceApi) appComponent.provider127.get(),
                                (ChatSessionApi) appComponent.provider119.get(), ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (SessionListCallback) appComponent.provider261.get(), (RemoteDataSource) appComponent.provider126.get());
                    case 261:
                        // Built from the account manager and the shared Json.
                        return new ProjectPageCacheImpl((SdkApi) appComponent.provider10.get(), (Json) appComponent.provider12.get());
                    case 262:
                        // Read as ProductsRepository by view-model case 32.
                        return new ProductsRepositoryImpl((ProjectProductsCreationRepository) appComponent.provider263.get());
                    case 263:
                        // Read by case 262 as ProjectProductsCreationRepository.
                        return new ProjectProductsRepository((ArtifactApi) appComponent.provider264.get(), (EnvironmentResolver) appComponent.provider16.get());
                    case 264:
                        // Built from the main Retrofit and read by case 263 as ArtifactApi.
                        return ArtifactApiFactory.provideArtifactApi((Retrofit) appComponent.provider2.get());
                    case 265:
                        // Shared by view-model cases 38 and 39.
                        return new ScoreRepository((PaymentApi) appComponent.provider91.get());
                    case 266:
                        // No inputs; view-model case 42 receives it.
                        return new SearchHistory();
                    case 267:
                        // Built from the resolved context; view-model case 47 receives it.
                        return new VoiceNoteBannerPrefs(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)));
                    case 268:
                        // Reads the takeover API of case 269 and the environment resolver;
                        // view-model case 48 receives it.
                        return new TakeoverRepository(
                                (com.altavik.feature.setting.takeover.AccountApi) appComponent.provider269.get(),
                                (EnvironmentResolver) appComponent.provider16.get());
                    case 269:
                        // Built from the SSO Retrofit in provider15.
                        return TakeoverServiceFactory.INSTANCE.createTakeoverService((Retrofit) appComponent.provider15.get());
                }
                throw new AssertionError(this.id);
            }
        }
    }

    /**
     * Holds one provider, id 0, built from provideActivityRetainedLifecycle. It reads app-level objects through
     * appComponent.
     */
    public static final class ActivityRetainedComponentImpl extends ComponentAggregate {
        /**
         * Set once in initialize() and read by getActivityRetainedLifecycle.
         */
        public Provider provider0;
        public final ActivityRetainedComponentImpl self = this;
        /**
         * Reference to the root; activity, fragment and view-model scopes built below this one
         * receive it too.
         */
        public final AppComponentImpl appComponent;

        /**
         * The holder is passed to initialize() and not stored in a field.
         */
        public ActivityRetainedComponentImpl(AppComponentImpl appComponent, SavedStateHandleHolder holder) {
            this.appComponent = appComponent;
            initialize(holder);
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            // Each call returns a new builder bound to this retained component and its root.
            return new ActivityComponentBuilder(this.appComponent, this.self, null);
        }

        /**
         * Returns the object for id 0 cast to ActivityRetainedLifecycle.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) this.provider0.get();
        }

        public final void initialize(SavedStateHandleHolder holder) {
            // The only provider here. It is wrapped with DoubleCheck.provider like the app-level ones.
            this.provider0 = DoubleCheck.provider(new SwitchingProvider(this.appComponent, this.self, 0));
        }

        /**
         * Has the same shape as the root's SwitchingProvider but serves only id 0.
         */
        public static final class SwitchingProvider implements Provider {
            public final AppComponentImpl appComponent;

            public final ActivityRetainedComponentImpl activityRetainedComponent;

            public final int id;

            public SwitchingProvider(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // Any id other than 0 throws AssertionError with that id.
                if (id != 0) {
                    throw new AssertionError(this.id);
                }
                // The lifecycle object comes from a static Hilt factory and reads nothing from the
                // graph.
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * Has 52 view-model providers, ids 0–51. Unlike the app-level fields, none of them is wrapped
     * by DoubleCheck.provider, so each get() builds a new object. Each build() of ViewModelComponentBuilder
     * creates a new instance of this class.
     */
    public static final class ViewModelComponentImpl extends ViewComponentAggregate {
        /**
         * Each providerN pairs with the Nth key of getHiltViewModelMap, so case N of the switch
         * must build the class that key names.
         */
        public Provider provider0, provider1, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9,
                provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18, provider19,
                provider20, provider21, provider22, provider23, provider24, provider25, provider26, provider27, provider28, provider29,
                provider30, provider31, provider32, provider33, provider34, provider35, provider36, provider37, provider38, provider39,
                provider40, provider41, provider42, provider43, provider44, provider45, provider46, provider47, provider48, provider49,
                provider50, provider51;
        public final ViewModelComponentImpl self = this;
        /**
         * Reference to the root; every case reads its shared objects from the root's fields.
         */
        public final AppComponentImpl appComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * The SavedStateHandle of the one view model this component was built for; cases 2, 13,
         * 19, 39 and 47 receive it.
         */
        public final SavedStateHandle savedStateHandleHolder;

        public ViewModelComponentImpl(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                      SavedStateHandle savedStateHandleHolder, ViewModelLifecycle viewModelLifecycle) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.savedStateHandleHolder = savedStateHandleHolder;
            // None of the three initializers reads another field, so their order has no effect.
            initializeProviders1(savedStateHandleHolder, viewModelLifecycle);
            initializeProviders2(savedStateHandleHolder, viewModelLifecycle);
            initializeProviders3(savedStateHandleHolder, viewModelLifecycle);
        }

        /**
         * Static accessor the switch cases use to pass the stored handle into a view model.
         */
        public static SavedStateHandle savedStateHandleHolder(ViewModelComponentImpl viewModelComponent) {
            return viewModelComponent.savedStateHandleHolder;
        }

        /**
         * Every call builds a new map, and buildOrThrow throws IllegalArgumentException on a
         * repeated key. Keys are full class names, which keeps apart the three
         * ArtifactPreviewViewModel classes and the two MyWorksViewModel and SkillDetailViewModel
         * classes.
         */
        @Override
        public Map getHiltViewModelMap() {
            // Maps 52 keys to provider0 through provider51, matching the 52 passed to ImmutableMap.builderWithExpectedSize.
            // Adding a view model needs four things: a field, an init line, a case in get(), and
            // an entry here. It also needs the matching entry in
            // ActivityComponentImpl.injectorMap().
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(52).put("app.agent.home.AgentHomeViewModel", provider0).put("artifact.preview2.ArtifactPreviewViewModel", provider1).put("com.altavik.shared.artifact.family.ArtifactFamilyViewModel", provider2)
                    .put("app.artifact3.ArtifactPreviewViewModel", provider3).put("app.artifact.ppt.ArtifactPreviewViewModel", provider4).put("com.altavik.shared.artifact.internal.ArtifactDetailViewModel", provider5).put("com.altavik.shared.artifact.family.website.WebsitePublishViewModel", provider6)
                    .put("com.altavik.feature.login.cn.bindphone.BindPhoneViewModel", provider7).put("com.altavik.feature.login.cn.changepassword.ChangePasswordViewModel", provider8).put("app.feature.MyWorksViewModel", provider9).put("com.altavik.feature.project_detail.chatv2.outline.OutlineViewModel", provider10)
                    .put("com.altavik.feature.project_detail.code_native.LandeMexViewModel", provider11).put("app.debug.SharedSessionViewModel", provider12).put("com.altavik.feature.payment.credits.CreditsViewModel", provider13).put("app.feedback2.FeedbackViewModel", provider14)
                    .put("com.altavik.feature.login.email.EmailLoginViewModel", provider15).put("com.altavik.feature.home_input.HomeInputViewModel", provider16).put("com.altavik.feature.home_input.skill.HomeSkillPickerViewModel", provider17).put("app.knowledge3.SearchViewModel", provider18)
                    .put("com.altavik.feature.knowledge.ui.KnowledgeViewModel", provider19).put("com.altavik.feature.project_detail.common.myworks.legacy.MyWorksViewModel", provider20).put("com.altavik.feature.message.MessageViewModel", provider21).put("com.altavik.feature.setting.minor.PinSettingViewModel", provider22)
                    .put("com.altavik.feature.skill.ui.official.SkillDetailViewModel", provider23).put("com.altavik.feature.login.cn.phonelogin.PhoneLoginStartViewModel", provider24).put("com.altavik.feature.login.cn.phonelogin.FolderActions", provider25).put("com.altavik.feature.setting.LanguageViewModel", provider26)
                    .put("com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyViewModel", provider27).put("com.altavik.feature.project_detail.common.myworks.MyWorksViewModel", provider28).put("com.altavik.feature.project_detail.chatv2.shared_debug.SharedFeedViewModel", provider29).put("com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel", provider30)
                    .put("com.altavik.feature.project.list.ProjectListViewModel", provider31).put("com.altavik.feature.project.products.ProjectProductsViewModel", provider32).put("com.altavik.feature.payment.coupon.PromoCodeViewModel", provider33).put("app.channel.ScheduledTaskDetailViewModel", provider34)
                    .put("app.channel.ScheduledTaskEditorViewModel", provider35).put("app.channel.TemplateListViewModel", provider36).put("app.channel.ScheduledTasksViewModel", provider37).put("app.scorepoints.ScoreRecordsViewModel", provider38)
                    .put("app.scorepoints.ScoreHistoryViewModel", provider39).put("com.altavik.feature.skill.ui.edit.SkillEditViewModel", provider40).put("com.altavik.feature.skill.ui.file.SkillFileListViewModel", provider41).put("app.marketplace.injection.SkillMarketplaceViewModel", provider42)
                    .put("com.altavik.feature.skill.ui.detail.SkillDetailViewModel", provider43).put("com.altavik.feature.skill.ui.list.SkillsViewModel", provider44).put("app.evvaren.avatar.EvvaRenConfigViewModel", provider45).put("app.evvaren.avatar.MemoryViewModel", provider46)
                    .put("com.altavik.feature.payment.subscription.SubscriptionViewModel", provider47).put("com.altavik.feature.setting.takeover.TakeoverViewModel", provider48).put("templateselector.TemplateSelectorViewModel", provider49).put("com.altavik.feature.setting.accountbind.AccountBindViewModel", provider50)
                    .put("com.altavik.feature.skill.ui.upload.SkillUploadViewModel", provider51).buildOrThrow());
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            // Returns ImmutableMap.of() and reads no provider field.
            return ImmutableMap.of();
        }

        /**
         * Read only by case 1; each call gives the loader the shared fetcher of case 223.
         */
        public PreviewContentLoader createDependency3() {
            return new PreviewContentLoader((ArtifactFetcher) this.appComponent.provider223.get());
        }

        /**
         * Read only by case 2; each call builds a new store over the shared clock.
         */
        public WebGuideDismissStore createDependency2() {
            return new WebGuideDismissStore((Clock) this.appComponent.provider8.get());
        }

        /**
         * Read only by case 2; each call builds a new resolver over the shared environment
         * resolver.
         */
        public WebGuideUrlResolver createDependency1() {
            return new WebGuideUrlResolver((EnvironmentResolver) this.appComponent.provider16.get());
        }

        /**
         * Read only by case 4, and each call builds a new loader over the shared fetcher of case
         * 223.
         */
        public PptPageLoader createDependency4() {
            return new PptPageLoader((ArtifactFetcher) this.appComponent.provider223.get());
        }

        /**
         * Builds a new ArtifactRuntimeSelector over a new ArtifactFamilyRenderResolver per call. Case 2 also builds its own separate
         * ArtifactFamilyRenderResolver.
         */
        public ArtifactRuntimeSelector artifactFamilyHelper() {
            return new ArtifactRuntimeSelector(new ArtifactFamilyRenderResolver());
        }

        public om.LandeMexPreviewHelper landeMexPreviewHelper() {
            // Read only by case 11; each call builds a new helper over the fetcher of case 211.
            return new om.LandeMexPreviewHelper((ResourceFetcher) this.appComponent.provider211.get());
        }

        /**
         * Every field here holds an unwrapped SwitchingProvider.
         */
        public final void initializeProviders1(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.provider0 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 0);
            this.provider1 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 1);
            this.provider2 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 2);
            this.provider3 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 3);
            this.provider4 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 4);
            this.provider5 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 5);
            this.provider6 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 6);
            this.provider7 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 7);
            this.provider8 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 8);
            this.provider9 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 9);
            this.provider10 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 10);
            this.provider11 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 11);
            this.provider12 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 12);
            this.provider13 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 13);
            this.provider14 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 14);
            this.provider15 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 15);
            this.provider16 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 16);
            this.provider17 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 17);
            this.provider18 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 18);
            this.provider19 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 19);
            this.provider20 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 20);
            this.provider21 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 21);
            this.provider22 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 22);
            this.provider23 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 23);
            this.provider24 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 24);
        }

        public final void initializeProviders2(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.provider25 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 25);
            this.provider26 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 26);
            this.provider27 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 27);
            this.provider28 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 28);
            this.provider29 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 29);
            this.provider30 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 30);
            this.provider31 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 31);
            this.provider32 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 32);
            this.provider33 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 33);
            this.provider34 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 34);
            this.provider35 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 35);
            this.provider36 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 36);
            this.provider37 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 37);
            this.provider38 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 38);
            this.provider39 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 39);
            this.provider40 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 40);
            this.provider41 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 41);
            this.provider42 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 42);
            this.provider43 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 43);
            this.provider44 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 44);
            this.provider45 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 45);
            this.provider46 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 46);
            this.provider47 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 47);
            this.provider48 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 48);
            this.provider49 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 49);
        }

        public final void initializeProviders3(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.provider50 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 50);
            this.provider51 = new SwitchingProvider(this.appComponent, this.activityRetainedComponent, this.self, 51);
        }

        /**
         * Builds a new QuameVikRepository per call from provider252. Case 20 is the only reader.
         */
        public QuameVikRepository myWorksHelper() {
            return new QuameVikRepository((QuameVikApi) this.appComponent.provider252.get());
        }

        public nl.ProjectDetailHelper projectDetailHelper() {
            // Read only by case 30; each call builds a new helper over case 257's object.
            return new nl.ProjectDetailHelper((LabelProvider) this.appComponent.provider257.get());
        }

        public OutlineHydrator createDependency5() {
            // Read only by case 10; each call builds a new hydrator over the fetcher of case 211.
            return new OutlineHydrator((ResourceFetcher) this.appComponent.provider211.get());
        }

        public ProjectMigrationRepository createDependency6() {
            // Read only by case 30; each call builds a new repository over the API of case 259.
            return new ProjectMigrationRepository((ProjectMigrationApi) this.appComponent.provider259.get());
        }

        /**
         * Carries the root, the retained component and this view-model component, so a case can
         * read root fields and call this component's helper methods.
         */
        public static final class SwitchingProvider implements Provider {
            public final AppComponentImpl appComponent;

            public final ActivityRetainedComponentImpl activityRetainedComponent;

            public final ViewModelComponentImpl viewModelComponent;

            public final int id;

            public SwitchingProvider(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                     ViewModelComponentImpl viewModelComponent, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }

            @Override
            public Object get() {
                // Ids 0 to 51 match the map keys in order; any other id reaches the AssertionError
                // at the end.
                switch (id) {
                    case 0:
                        // Six arguments, including a new HomeModelSelectionStore per view model;
                        // the fallback provider and repository are the shared ones of cases 219
                        // and 220.
                        return new AgentHomeViewModel(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)), (AgentHomeFallbackProvider) appComponent.provider219.get(),
                                (AgentHomeRepository) appComponent.provider220.get(), new HomeModelSelectionStore(), (AgentHomeAnalytics) appComponent.provider222.get(),
                                (SdkApi) appComponent.provider10.get());
                    case 1:
                        // Its loader comes from createDependency3, new for each view model.
                        return new artifact.preview2.ArtifactPreviewViewModel(viewModelComponent.createDependency3());
                    case 2:
                        // Ten arguments, including the saved-state holder, a new familycore.ArtifactRuntimeMapper, and new
                        // helpers from createDependency1 and createDependency2.
                        return new ArtifactFamilyViewModel(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                appComponent.artifactDocumentSource(), new ArtifactFamilyRenderResolver(),
                                (ArtifactRuntimeCollector) appComponent.provider224.get(), new familycore.ArtifactRuntimeMapper(), viewModelComponent.artifactFamilyHelper(),
                                (Clock) appComponent.provider8.get(), viewModelComponent.createDependency1(),
                                viewModelComponent.createDependency2(), ViewModelComponentImpl.savedStateHandleHolder(viewModelComponent));
                    case 3:
                        // Takes a new PreviewResolver per view model and nothing from the root.
                        return new app.artifact3.ArtifactPreviewViewModel(new app.artifact3.PreviewResolver());
                    case 4:
                        // Its loader comes from createDependency4, new for each view model.
                        return new ArtifactPreviewViewModel(viewModelComponent.createDependency4());
                    case 5:
                        // Eight arguments, all shared root objects, including the download tracker
                        // of case 160 and case 168's object read as the publishing RemoteApi.
                        return new com.altavik.shared.artifact.internal.ArtifactDetailViewModel((app.artifact6.ArtifactPreviewResolver) appComponent.provider225.get(),
                                (app.artifact6.ArtifactSoftInterceptPolicy) appComponent.provider226.get(), (ArtifactPreviewLoader) appComponent.provider227.get(),
                                (ArtifactRuntimeCollector) appComponent.provider224.get(), (ArtifactDownloadTracker) appComponent.provider160.get(),
                                (EnvironmentResolver) appComponent.provider16.get(), (Clock) appComponent.provider8.get(),
                                (RemoteApi) appComponent.provider168.get());
                    case 6:
                        // Reads case 168's object as RemoteApi and case 230's as ConfigStore.
                        return new WebsitePublishViewModel((RemoteApi) appComponent.provider168.get(),
                                (ConfigStore) appComponent.provider230.get());
                    case 7:
                        // Shares the AuthRepository and LoginReporter with cases 15, 24 and 25.
                        return new BindPhoneViewModel(
                                (AuthRepository) appComponent.provider13.get(),
                                (LoginReporter) appComponent.provider232.get());
                    case 8:
                        // Shares the AuthRepository with the other login view models and the
                        // account repository with case 25.
                        return new ChangePasswordViewModel(
                                (AuthRepository) appComponent.provider13.get(),
                                (AccountRepository) appComponent.provider11.get());
                    case 9:
                        // app.feature.MyWorksViewModel, a separate class from those of cases 20
                        // and 28.
                        return new app.feature.MyWorksViewModel((app.chat.artifact.ArtifactRepository) appComponent.provider233.get(), (ShareRemoteSource) appComponent.provider237.get());
                    case 10:
                        // Its hydrator comes from createDependency5, new for each view model.
                        return new OutlineViewModel(viewModelComponent.createDependency5());
                    case 11:
                        // Fifteen arguments. Among them are a new b4_2 and a new
                        // landeMexPreviewHelper. provider205 is cast to McpLegacyStore, while
                        // case 205 builds through McpLegacyLocator.resolve.
                        return new com.altavik.feature.project_detail.code_native.LandeMexViewModel(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (app.chat.source.ServiceLocator) appComponent.provider239.get(), (GatewaySessionRepository) appComponent.provider240.get(),
                                (u1_2) appComponent.provider241.get(), (SessionGateway) appComponent.provider189.get(),
                                (SessionCacheCleaner) appComponent.provider242.get(), (LandeMexRepository) appComponent.provider171.get(),
                                (LandeMexSessionViewStore) appComponent.provider190.get(),
                                (RemoteLookupService) appComponent.provider244.get(), (pt.g_2) appComponent.provider245.get(),
                                (SkillCardCache) appComponent.provider246.get(), viewModelComponent.landeMexPreviewHelper(), new b4_2(),
                                (app.chatv2.landemex.IdGenerator) appComponent.provider176.get(),
                                (McpLegacyStore) appComponent.provider205.get());
                    case 12:
                        // Takes the shared token source of case 247 and a new HistoryHydrator.
                        return new SharedSessionViewModel((ShareTokenSource) appComponent.provider247.get(), new HistoryHydrator());
                    case 13:
                        // Five arguments, including provider34 read as FeedState and the
                        // saved-state handle.
                        return new CreditsViewModel((CreditsProductRepo) appComponent.provider248.get(),
                                (BillingProductCache) appComponent.provider249.get(),
                                (PurchaseOrchestrator) appComponent.provider89.get(),
                                (FeedState) appComponent.provider34.get(), ViewModelComponentImpl.savedStateHandleHolder(viewModelComponent));
                    case 14:
                        // Reads the app.feedback2 repository of case 250.
                        return new FeedbackViewModel((app.feedback2.FeedbackRepository) appComponent.provider250.get());
                    case 15:
                        // Shares the AuthRepository and LoginReporter with cases 7, 24 and 25.
                        return new EmailLoginViewModel(
                                (AuthRepository) appComponent.provider13.get(),
                                (LoginReporter) appComponent.provider232.get());
                    case 16:
                        // Reads provider28 as SetupSession, the same object PreviewActivity and
                        // cases 27, 148 and 213 use.
                        return new com.altavik.feature.home_input.HomeInputViewModel(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (SetupSession) appComponent.provider28.get());
                    case 17:
                        // No inputs from the graph.
                        return new HomeSkillPickerViewModel();
                    case 18:
                        // Shares the material API of case 65 with case 19 and the knowledge
                        // service.
                        return new SearchViewModel((MaterialApi) appComponent.provider65.get());
                    case 19:
                        // Reads the same material API as case 18, plus the saved-state handle.
                        return new com.altavik.feature.knowledge.ui.KnowledgeViewModel((MaterialApi) appComponent.provider65.get(),
                                ViewModelComponentImpl.savedStateHandleHolder(viewModelComponent));
                    case 20:
                        // Its QuameVikRepository comes from myWorksHelper, new for each view
                        // model.
                        return new MyWorksViewModel(viewModelComponent.myWorksHelper());
                    case 21:
                        // provider85 is the MessageBadgeService that getBadgeService() also returns.
                        return new MessageViewModel((ChatDataSource) appComponent.provider86.get(),
                                (DataSourceProvider) appComponent.provider85.get());
                    case 22:
                        // Reads the account repository of case 78 as app.remote.RemoteApi.
                        return new PinSettingViewModel((app.remote.RemoteApi) appComponent.provider78.get());
                    case 23:
                        // com.altavik's official SkillDetailViewModel; case 43 builds the other
                        // class of that simple name from the same skill repository.
                        return new SkillDetailViewModel((SkillRepository) appComponent.provider146.get());
                    case 24:
                        // Shares the AuthRepository and LoginReporter with cases 7, 15 and 25.
                        return new PhoneLoginStartViewModel(
                                (AuthRepository) appComponent.provider13.get(),
                                (LoginReporter) appComponent.provider232.get());
                    case 25:
                        // Three inputs: the AuthRepository, the LoginReporter and the account
                        // repository of case 11.
                        return new FolderActions(
                                (AuthRepository) appComponent.provider13.get(),
                                (LoginReporter) appComponent.provider232.get(), (AccountRepository) appComponent.provider11.get());
                    case 26:
                        // Reads the language repository of case 253.
                        return new LanguageViewModel((LanguageRepository) appComponent.provider253.get());
                    case 27:
                        // Reads the action handler of case 206 and case 255's object as
                        // RemoteRequestService.
                        return new McpLegacyViewModel(
                                (McpLegacyActionHandler) appComponent.provider206.get(),
                                (RemoteRequestService) appComponent.provider255.get());
                    case 28:
                        // Reads case 240's object as GatewaySessionRepository and case 256's as
                        // MyWorksRepositoryFactory.
                        return new com.altavik.feature.project_detail.common.myworks.MyWorksViewModel((GatewaySessionRepository) appComponent.provider240.get(),
                                (MyWorksRepositoryFactory) appComponent.provider256.get());
                    case 29:
                        // Shares the token source of case 247 with case 12.
                        return new SharedFeedViewModel((ShareTokenSource) appComponent.provider247.get());
                    case 30:
                        // Thirteen arguments. Besides cached root objects it gets new helpers from
                        // projectDetailHelper and createDependency6 and two objects built inline.
                        return new com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (AccountManager) appComponent.provider104.get(), (SdkApi) appComponent.provider10.get(),
                                viewModelComponent.projectDetailHelper(), (ProjectDetailCache) appComponent.provider243.get(),
                                (app.chat.source.ServiceLocator) appComponent.provider239.get(), (GatewaySessionRepository) appComponent.provider240.get(), new bm.c_2(),
                                (ArtifactGuideStore) appComponent.provider258.get(), new b4_2(), (SkillCardCache) appComponent.provider246.get(),
                                (RemoteRequestService) appComponent.provider255.get(), viewModelComponent.createDependency6());
                    case 31:
                        // Reads case 260's object as app.project.list.ProjectListRepository.
                        return new ProjectListViewModel((app.project.list.ProjectListRepository) appComponent.provider260.get());
                    case 32:
                        // Reads case 262's object as ProductsRepository.
                        return new ProjectProductsViewModel((ProductsRepository) appComponent.provider262.get());
                    case 33:
                        // Reads the payment API of case 91 directly.
                        return new PromoCodeViewModel((PaymentApi) appComponent.provider91.get());
                    case 34:
                        // Cases 34 to 37 all read the one ScheduledTaskRepository of case 132.
                        return new ScheduledTaskDetailViewModel((ScheduledTaskRepository) appComponent.provider132.get());
                    case 35:
                        // Adds the environment resolver and clock to the shared scheduled task
                        // repository.
                        return new ScheduledTaskEditorViewModel((ScheduledTaskRepository) appComponent.provider132.get(), (EnvironmentResolver) appComponent.provider16.get(),
                                (Clock) appComponent.provider8.get());
                    case 36:
                        return new TemplateListViewModel((ScheduledTaskRepository) appComponent.provider132.get());
                    case 37:
                        return new ScheduledTasksViewModel((ScheduledTaskRepository) appComponent.provider132.get());
                    case 38:
                        // Shares the score repository of case 265 with case 39.
                        return new ScoreRecordsViewModel((ScoreRepository) appComponent.provider265.get());
                    case 39:
                        // Takes the saved-state handle first and the same score repository as case
                        // 38.
                        return new ScoreHistoryViewModel(ViewModelComponentImpl.savedStateHandleHolder(viewModelComponent),
                                (ScoreRepository) appComponent.provider265.get());
                    case 40:
                        // Reads the shared skill repository of case 146.
                        return new SkillEditViewModel((SkillRepository) appComponent.provider146.get());
                    case 41:
                        // Reads the resolved context and case 211's fetcher as ResourceFetcher.
                        return new SkillFileListViewModel(ContextResolver.resolve(AppComponentImpl.getAppModule(appComponent)),
                                (ResourceFetcher) appComponent.provider211.get());
                    case 42:
                        // Three inputs: the skill repository, the list cache of case 149 and the
                        // search history of case 266.
                        return new SkillMarketplaceViewModel((SkillRepository) appComponent.provider146.get(), (skilllist.cache.SkillListCache) appComponent.provider149.get(),
                                (SearchHistory) appComponent.provider266.get());
                    case 43:
                        // Uses the same skill repository as case 23, for the other
                        // SkillDetailViewModel class.
                        return new com.altavik.feature.skill.ui.detail.SkillDetailViewModel((SkillRepository) appComponent.provider146.get());
                    case 44:
                        // Reads the skill repository and the list cache of case 149.
                        return new SkillsViewModel((SkillRepository) appComponent.provider146.get(),
                                (skilllist.cache.SkillListCache) appComponent.provider149.get());
                    case 45:
                        // Reads the memory repository of case 151 and the config service of case
                        // 150.
                        return new EvvaRenConfigViewModel((EvvaRenRepository) appComponent.provider151.get(),
                                (EvvaRenConfServiceImpl) appComponent.provider150.get());
                    case 46:
                        // Reads the memory repository of case 151 alone.
                        return new MemoryViewModel((EvvaRenRepository) appComponent.provider151.get());
                    case 47:
                        // Seven arguments, including provider69 read as PlaybackController,
                        // provider34 read as FeedState and the saved-state handle.
                        return new SubscriptionViewModel((MemberProductRepo) appComponent.provider96.get(),
                                (BillingProductCache) appComponent.provider249.get(), (PlaybackController) appComponent.provider69.get(),
                                (PurchaseOrchestrator) appComponent.provider89.get(),
                                (FeedState) appComponent.provider34.get(), (VoiceNoteBannerPrefs) appComponent.provider267.get(),
                                ViewModelComponentImpl.savedStateHandleHolder(viewModelComponent));
                    case 48:
                        // Reads the takeover repository of case 268.
                        return new TakeoverViewModel(
                                (TakeoverRepository) appComponent.provider268.get());
                    case 49:
                        // Shares the template repository of case 197 with the template selector
                        // coordinator.
                        return new TemplateSelectorViewModel((TemplateRepository) appComponent.provider197.get());
                    case 50:
                        // No inputs from the graph.
                        return new AccountBindViewModel();
                    case 51:
                        // Reads the shared skill repository of case 146.
                        return new SkillUploadViewModel((SkillRepository) appComponent.provider146.get());
                }
                throw new AssertionError(this.id);
            }
        }
    }

    /**
     * Activity scope. It holds no providers of its own: each inject method either does nothing or
     * calls an injectX helper that pushes cached root objects into the activity through static
     * setters or fields.
     */
    public static final class ActivityComponentImpl extends AppComponentAggregate {
        public final ActivityComponentImpl self = this;
        public final AppComponentImpl appComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * The Activity argument is not stored; no method here needs it after construction.
         */
        public ActivityComponentImpl(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                     Activity activity) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public void injectProjectListActivity(ProjectListActivity activity) {
        }

        @Override
        public void inject(PickLanguageActivity activity) {
        }

        @Override
        public void injectLoginActivity(LoginActivity activity) {
        }

        @Override
        public void inject(SettingActivity activity) {
            // Hands off to injectSettingActivity, which sets the update manager and the
            // environment resolver.
            injectSettingActivity(activity);
        }

        @Override
        public void injectTaskEditActivity(ScheduledTaskEditActivity activity) {
            // Hands off to injectScheduledTaskEditActivity, which sets the shared clock.
            injectScheduledTaskEditActivity(activity);
        }

        @Override
        public void inject(TakeoverSettingActivity activity) {
        }

        @Override
        public void inject(LandeMexProjectDetailActivity activity) {
            // Hands off to injectLandeMexProjectDetailActivity, which attaches the environment
            // resolver.
            injectLandeMexProjectDetailActivity(activity);
        }

        @Override
        public void onScoreDetailShown(ScoreDetailActivity activity) {
        }

        @Override
        public void injectProjectSearchActivity(ProjectSearchActivity activity) {
        }

        @Override
        public void injectEmailListActivity(ProjectDetailMcpEmailListActivity activity) {
            // Hands off to the helper that sets provider205 as the list presenter.
            injectProjectDetailMcpEmailListActivity(activity);
        }

        @Override
        public void injectTemplatesActivity(ScheduledTaskTemplatesActivity activity) {
        }

        @Override
        public void injectCalendarEditActivity(ProjectDetailMcpCalendarEditActivity activity) {
            // Hands off to the helper that sets provider205 as the presenter.
            injectProjectDetailMcpCalendarEditActivity(activity);
        }

        @Override
        public void injectMemoryActivity(EvvaRenMemoryActivity activity) {
        }

        @Override
        public void inject(MinorModeActivity activity) {
        }

        @Override
        public void injectActivity(ProjectDetailActivity activity) {
            // Hands off to injectProjectDetailActivity, which sets two objects.
            injectProjectDetailActivity(activity);
        }

        @Override
        public void injectKnowledgeActivity(KnowledgeStandaloneActivity activity) {
        }

        @Override
        public void inject(LegacyArtifactActivity activity) {
        }

        @Override
        public void inject(EmailLoginActivity activity) {
        }

        @Override
        public void injectUploadSkillActivity(UploadSkillActivity activity) {
        }

        @Override
        public void injectConfigActivity(EvvaRenConfigActivity activity) {
        }

        @Override
        public void injectPptOutlineDetailActivity(ChatV2PptOutlineDetailActivity activity) {
        }

        @Override
        public void inject(PreferenceSettingsActivity activity) {
        }

        @Override
        public void inject(LandeMexSharedSessionDebugActivity activity) {
        }

        @Override
        public void inject(PreviewActivity activity) {
            // Hands off to injectPreviewActivity, which assigns the config field.
            injectPreviewActivity(activity);
        }

        @Override
        public void injectMarketplaceActivity(SkillMarketplaceActivity activity) {
        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // Each call returns a new builder bound to this activity component, its retained
            // component and the root.
            return new FragmentComponentBuilder(this.appComponent, this.activityRetainedComponent, this.self, null);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Pairs the key map from injectorMap with a new ViewModelComponentBuilder bound to
            // this root and retained component; that builder needs a handle and a lifecycle before
            // its build() succeeds.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(injectorMap(), new ViewModelComponentBuilder(this.appComponent, this.activityRetainedComponent, null));
        }

        /**
         * Holds 52 entries, the same count as ViewModelComponentImpl.getHiltViewModelMap(). The map is rebuilt on
         * every call, which runs each of the 52 value factories again.
         */
        public Map injectorMap() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(52).put("app.agent.home.AgentHomeViewModel", true).put("artifact.preview2.ArtifactPreviewViewModel", true).put("com.altavik.shared.artifact.family.ArtifactFamilyViewModel", true)
                    .put("app.artifact3.ArtifactPreviewViewModel", true).put("app.artifact.ppt.ArtifactPreviewViewModel", true).put("com.altavik.shared.artifact.internal.ArtifactDetailViewModel", true).put("com.altavik.shared.artifact.family.website.WebsitePublishViewModel", true)
                    .put("com.altavik.feature.login.cn.bindphone.BindPhoneViewModel", true).put("com.altavik.feature.login.cn.changepassword.ChangePasswordViewModel", true).put("app.feature.MyWorksViewModel", true).put("com.altavik.feature.project_detail.chatv2.outline.OutlineViewModel", true)
                    .put("com.altavik.feature.project_detail.code_native.LandeMexViewModel", true).put("app.debug.SharedSessionViewModel", true).put("com.altavik.feature.payment.credits.CreditsViewModel", true).put("app.feedback2.FeedbackViewModel", true)
                    .put("com.altavik.feature.login.email.EmailLoginViewModel", true).put("com.altavik.feature.home_input.HomeInputViewModel", true).put("com.altavik.feature.home_input.skill.HomeSkillPickerViewModel", true).put("app.knowledge3.SearchViewModel", true)
                    .put("com.altavik.feature.knowledge.ui.KnowledgeViewModel", true).put("com.altavik.feature.project_detail.common.myworks.legacy.MyWorksViewModel", true).put("com.altavik.feature.message.MessageViewModel", true).put("com.altavik.feature.setting.minor.PinSettingViewModel", true)
                    .put("com.altavik.feature.skill.ui.official.SkillDetailViewModel", true).put("com.altavik.feature.login.cn.phonelogin.PhoneLoginStartViewModel", true).put("com.altavik.feature.login.cn.phonelogin.FolderActions", true)
                    .put("com.altavik.feature.setting.LanguageViewModel", true).put("com.altavik.feature.project_detail.chatv2.mcp_legacy.McpLegacyViewModel", true).put("com.altavik.feature.project_detail.common.myworks.MyWorksViewModel", true).put("com.altavik.feature.project_detail.chatv2.shared_debug.SharedFeedViewModel", true)
                    .put("com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel", true).put("com.altavik.feature.project.list.ProjectListViewModel", true).put("com.altavik.feature.project.products.ProjectProductsViewModel", true).put("com.altavik.feature.payment.coupon.PromoCodeViewModel", true)
                    .put("app.channel.ScheduledTaskDetailViewModel", true).put("app.channel.ScheduledTaskEditorViewModel", true).put("app.channel.TemplateListViewModel", true).put("app.channel.ScheduledTasksViewModel", true)
                    .put("app.scorepoints.ScoreRecordsViewModel", true).put("app.scorepoints.ScoreHistoryViewModel", true).put("com.altavik.feature.skill.ui.edit.SkillEditViewModel", true).put("com.altavik.feature.skill.ui.file.SkillFileListViewModel", true)
                    .put("app.marketplace.injection.SkillMarketplaceViewModel", true).put("com.altavik.feature.skill.ui.detail.SkillDetailViewModel", true).put("com.altavik.feature.skill.ui.list.SkillsViewModel", true).put("app.evvaren.avatar.EvvaRenConfigViewModel", true)
                    .put("app.evvaren.avatar.MemoryViewModel", true).put("com.altavik.feature.payment.subscription.SubscriptionViewModel", true).put("com.altavik.feature.setting.takeover.TakeoverViewModel", true).put("templateselector.TemplateSelectorViewModel", true)
                    .put("com.altavik.feature.setting.accountbind.AccountBindViewModel", true).put("com.altavik.feature.skill.ui.upload.SkillUploadViewModel", true).buildOrThrow());
        }

        @Override
        public void onCreditsActivity(CreditsActivity activity) {
        }

        public final ChatV1CompatActivity injectChatV1CompatActivity(ChatV1CompatActivity activity) {
            // Sets the environment resolver and then provider10 read as SdkApi, both through
            // static setters.
            ChatV1FieldSetters.injectEnvironmentResolver(activity, (EnvironmentResolver) this.appComponent.provider16.get());
            ChatV1FieldSetters.injectAccountService(activity, (SdkApi) this.appComponent.provider10.get());
            return activity;
        }

        @Override
        public void inject(SkillMyDetailActivity activity) {
        }

        public final LandeMexProjectDetailActivity injectLandeMexProjectDetailActivity(LandeMexProjectDetailActivity activity) {
            // Attaches the environment resolver through a static helper; it is the only object
            // this activity receives.
            LandeMexActivityHelper.attachDelegate(activity, (EnvironmentResolver) this.appComponent.provider16.get());
            return activity;
        }

        @Override
        public void injectProjectProductsActivity(ProjectProductsActivity activity) {
        }

        public final FeedbackActivity injectFeedbackActivity(FeedbackActivity activity) {
            // Sets the case-208 repository through the activity's module-internal setter, not the
            // app.feedback2 repository of case 250.
            activity.setRepository$altavik_client((FeedbackRepository) this.appComponent.provider208.get());
            return activity;
        }

        @Override
        public void injectDetail(ChatV2MultiImageDetailActivity activity) {
        }

        public final MainActivity injectMainActivity(MainActivity activity) {
            // Sets the LorlaDorChecker of case 204 through a static binder.
            MainActivityBinder.injectLorlaDorChecker(activity, (LorlaDorChecker) this.appComponent.provider204.get());
            return activity;
        }

        @Override
        public void injectCalendarListActivity(ProjectDetailMcpCalendarListActivity activity) {
            injectProjectDetailMcpCalendarListActivity(activity);
        }

        public final MessageListActivity injectMessageListActivity(MessageListActivity activity) {
            // Sets the shared clock through a static module helper.
            MessageListModule.setClock(activity, (Clock) this.appComponent.provider8.get());
            return activity;
        }

        @Override
        public void onReady(MainActivity activity) {
            // MainActivity is injected through this method, and it is the only caller of
            // injectMainActivity.
            injectMainActivity(activity);
        }

        public final PreviewActivity injectPreviewActivity(PreviewActivity activity) {
            // Assigns the field directly, with provider28 read as SetupSession.
            activity.configService = (SetupSession) this.appComponent.provider28.get();
            return activity;
        }

        @Override
        public void injectEmailDraftActivity(ProjectDetailMcpEmailDraftActivity activity) {
            injectProjectDetailMcpEmailDraftActivity(activity);
        }

        public final ProjectDetailActivity injectProjectDetailActivity(ProjectDetailActivity activity) {
            // Sets provider205 as the MCP listener first and the environment resolver second,
            // through two static binder calls.
            ProjectDetailActivityBinder.setMcpListener(activity, (McpLegacyStore) this.appComponent.provider205.get());
            ProjectDetailActivityBinder.setActivityListener(activity, (EnvironmentResolver) this.appComponent.provider16.get());
            return activity;
        }

        @Override
        public void injectDetailActivity(ScheduledTaskDetailActivity activity) {
            injectScheduledTaskDetailActivity(activity);
        }

        public final ProjectDetailMcpCalendarEditActivity injectProjectDetailMcpCalendarEditActivity(
                ProjectDetailMcpCalendarEditActivity activity) {
            // Sets the shared provider205 store as the presenter.
            CalendarEditFieldInjector.setPresenter(activity, (McpLegacyStore) this.appComponent.provider205.get());
            return activity;
        }

        @Override
        public void inject(SkillMarketplaceSearchActivity activity) {
        }

        public final ProjectDetailMcpCalendarListActivity injectProjectDetailMcpCalendarListActivity(
                ProjectDetailMcpCalendarListActivity activity) {
            // Sets the same provider205 store as the list presenter.
            CalendarListFieldInjector.setListPresenter(activity, (McpLegacyStore) this.appComponent.provider205.get());
            return activity;
        }

        @Override
        public void inject(ArtifactFamilyActivity activity) {
        }

        /**
         * provider206 comes from case 206, which itself reads provider205. The activity therefore
         * gets both the McpLegacyActionHandler built over provider205 and provider205 itself.
         */
        public final ProjectDetailMcpEmailDraftActivity injectProjectDetailMcpEmailDraftActivity(
                ProjectDetailMcpEmailDraftActivity activity) {
            // Sets the handler of case 206 as the draft presenter, then the store it was built
            // over as the draft sender.
            EmailDraftFieldInjector.setDraftPresenter(activity, (McpLegacyActionHandler) this.appComponent.provider206.get());
            EmailDraftFieldInjector.setDraftSender(activity, (McpLegacyStore) this.appComponent.provider205.get());
            return activity;
        }

        @Override
        public void inject(DeviceSupportActivity activity) {
        }

        public final ProjectDetailMcpEmailListActivity injectProjectDetailMcpEmailListActivity(
                ProjectDetailMcpEmailListActivity activity) {
            // Sets the shared provider205 store as the list presenter.
            EmailListFieldInjector.setListPresenter(activity, (McpLegacyStore) this.appComponent.provider205.get());
            return activity;
        }

        @Override
        public void injectMessageList(MessageListActivity activity) {
            // Hands off to injectMessageListActivity, which sets the shared clock.
            injectMessageListActivity(activity);
        }

        public final ScheduledTaskDetailActivity injectScheduledTaskDetailActivity(ScheduledTaskDetailActivity activity) {
            // Sets the shared clock, the same instance the edit and list screens receive.
            ScheduledTaskDetailClockSetter.setClock(activity, (Clock) this.appComponent.provider8.get());
            return activity;
        }

        @Override
        public void inject(BindPhoneActivity activity) {
        }

        public final ScheduledTaskEditActivity injectScheduledTaskEditActivity(ScheduledTaskEditActivity activity) {
            // Sets the shared clock through the edit screen's own setter.
            ScheduledTaskEditClockSetter.setClock(activity, (Clock) this.appComponent.provider8.get());
            return activity;
        }

        @Override
        public void inject(OfficialDetailActivity activity) {
        }

        public final ScheduledTasksActivity injectScheduledTasksActivity(ScheduledTasksActivity activity) {
            // Sets the shared clock through the list screen's own setter.
            ScheduledTasksClockSetter.setClock(activity, (Clock) this.appComponent.provider8.get());
            return activity;
        }

        @Override
        public void injectActivity(SkillEditActivity activity) {
        }

        public final SettingActivity injectSettingActivity(SettingActivity activity) {
            // Sets the cached update manager and the environment resolver.
            SettingActivityInjectors.setUpdateManager(activity, (AppUpdateManager) this.appComponent.provider138.get());
            SettingActivityInjectors.setTracker(activity, (EnvironmentResolver) this.appComponent.provider16.get());
            return activity;
        }

        @Override
        public void injectPhoneLoginActivity(PhoneLoginActivity activity) {
        }

        @Override
        public void injectThirdAccountBind(ThirdAccountBindActivity activity) {
        }

        @Override
        public void injectChangePassword(ChangePasswordActivity activity) {
        }

        @Override
        public void injectSubscriptionActivity(SubscriptionActivity activity) {
        }

        @Override
        public void inject(ChatV1CompatActivity activity) {
            // Hands off to injectChatV1CompatActivity.
            injectChatV1CompatActivity(activity);
        }

        @Override
        public void inject(FeedbackActivity activity) {
            // Hands off to injectFeedbackActivity.
            injectFeedbackActivity(activity);
        }

        @Override
        public void injectActivity(ProjectDetailSharedFeedDebugActivity activity) {
        }

        @Override
        public void inject(SkillFileListActivity activity) {
        }

        @Override
        public void injectSkillsActivity(SkillsActivity activity) {
        }

        @Override
        public void injectTasksActivity(ScheduledTasksActivity activity) {
            // Hands off to injectScheduledTasksActivity.
            injectScheduledTasksActivity(activity);
        }
    }

    /**
     * Fragment scope. Like the activity scope it holds no providers of its own and pushes cached
     * root objects, or new per-call helpers, into fragments through static setters.
     */
    public static final class FragmentComponentImpl extends FragmentComponentAggregate {
        public final FragmentComponentImpl self = this;
        public final AppComponentImpl appComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;

        /**
         * The Fragment argument is not stored; no method here needs it after construction.
         */
        public FragmentComponentImpl(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                     ActivityComponentImpl activityComponent, Fragment fragment) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public void onAgentFragmentReady(AgentFragment fragment) {
            // Hands off to injectAgentFragment, which binds the environment resolver.
            injectAgentFragment(fragment);
        }

        @Override
        public void bindListFragment(KnowledgeListFragment fragment) {
        }

        @Override
        public void onFreeUserLogout(FreeUserDeviceLimitDialogFragment fragment) {
            // Hands off to the helper that sets the shared AuthService.
            injectFreeUserDeviceLimitDialogFragment(fragment);
        }

        @Override
        public void injectSourceSheet(ProjectDetailSourceBottomSheetFragment fragment) {
        }

        @Override
        public void bindSearchPage(KnowledgeSearchPageFragment fragment) {
        }

        @Override
        public void onHomeInputFragment(HomeInputFragment fragment) {
            // Hands off to injectHomeInputFragment, which sets the clock and the environment
            // resolver.
            injectHomeInputFragment(fragment);
        }

        @Override
        public void injectPptFamilyFragment(ArtifactPptFamilyFragment fragment) {
            // Hands off to the helper that sets the resolver and a new office HTML fetcher.
            injectArtifactPptFamilyFragment(fragment);
        }

        @Override
        public void inject(MindMapFragment fragment) {
            // Hands off to the helper that sets the content fetcher of case 211.
            injectMindMapFragment(fragment);
        }

        @Override
        public void inject(ArtifactShareBottomSheetFragment fragment) {
            // Hands off to the helper that sets the share repository and resolver.
            injectArtifactShareBottomSheetFragment(fragment);
        }

        @Override
        public void inject(ArtifactGenericFamilyFragment fragment) {
            // Hands off to the helper that sets the resolver and a new office HTML fetcher.
            injectArtifactGenericFamilyFragment(fragment);
        }

        @Override
        public void injectPhoneLoginStartFragment(PhoneLoginStartFragment fragment) {
            // Hands off to the helper that sets a new social auth object.
            injectPhoneLoginStartFragment2(fragment);
        }

        @Override
        public void inject(WebsitePreviewFragment fragment) {
            // Hands off to the helper that sets the environment resolver.
            injectWebsitePreviewFragment(fragment);
        }

        @Override
        public void inject(KnowledgeDownloadDialog dialog) {
            // Hands off to the helper that sets case 209's object.
            injectKnowledgeDownloadDialog(dialog);
        }

        @Override
        public void onScoreRecordShown(ScoreRecordFragment fragment) {
        }

        @Override
        public void injectDocumentFamily(ArtifactDocumentFamilyFragment fragment) {
        }

        @Override
        public void inject(PlainTextFragment fragment) {
            // Hands off to the helper that sets the content fetcher and the shared client.
            injectPlainTextFragment(fragment);
        }

        @Override
        public void inject(BindPhoneFragment fragment) {
        }

        @Override
        public void inject(TakeoverSettingFragment fragment) {
        }

        @Override
        public void injectMarketplaceFragment(SkillMarketplaceListFragment fragment) {
        }

        @Override
        public void injectSkillFragment(HomeSkillBottomSheetDialogFragment fragment) {
        }

        @Override
        public void inject(CsvPreviewFragment fragment) {
            // Hands off to the helper that sets the content fetcher of case 211.
            injectCsvPreviewFragment(fragment);
        }

        /**
         * Builds a new SkeOfficeHtmlFetcher per call over provider210. The generic and ppt family fragments
         * each get their own.
         */
        public SkeOfficeHtmlFetcher createFactory() {
            return new SkeOfficeHtmlFetcher((SkeConvertService) this.appComponent.provider210.get());
        }

        public final AgentFragment injectAgentFragment(AgentFragment fragment) {
            // Binds the environment resolver and nothing else.
            AgentFragmentBinder.bindSession(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        public final ArtifactDocumentHtmlPreviewFragment injectArtifactDocumentHtmlPreviewFragment(
                ArtifactDocumentHtmlPreviewFragment fragment) {
            // Binds the environment resolver; injectHtmlPreview is its only caller.
            HtmlPreviewBinder.bindState(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        public final ArtifactGenericFamilyFragment injectArtifactGenericFamilyFragment(ArtifactGenericFamilyFragment fragment) {
            ArtifactFragmentBinder.injectRenderer(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            // Calls createFactory, so each generic family fragment gets its own fetcher over the
            // shared convert service.
            ArtifactFragmentBinder.injectLoader(fragment, createFactory());
            return fragment;
        }

        public final ArtifactPptFamilyFragment injectArtifactPptFamilyFragment(ArtifactPptFamilyFragment fragment) {
            PptFamilyFragmentSetters.setFragmentSource(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            // Calls createFactory as well, so the ppt fragment's fetcher is separate from the
            // generic fragment's.
            PptFamilyFragmentSetters.setFragmentGroup(fragment, createFactory());
            return fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Returns the activity's factory, so fragment view models resolve through the same key
            // map and the same root.
            return this.activityComponent.getHiltInternalFactoryFactory();
        }

        public final ArtifactShareBottomSheetFragment injectArtifactShareBottomSheetFragment(ArtifactShareBottomSheetFragment fragment) {
            // Sets the share repository of case 216 and the resolver, the same pair the plain
            // share sheet receives.
            ArtifactShareFieldSetter.setShareSheetConfig(fragment, (ShareRepository) this.appComponent.provider216.get());
            ArtifactShareFieldSetter.setShareListener(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        @Override
        public void injectHtmlPreview(ArtifactDocumentHtmlPreviewFragment fragment) {
            injectArtifactDocumentHtmlPreviewFragment(fragment);
        }

        public final ArtifactWebsiteFamilyFragment injectArtifactWebsiteFamilyFragment(ArtifactWebsiteFamilyFragment fragment) {
            // Sets the environment resolver through the website family's static setter.
            com.altavik.shared.artifact.family.website.WebsiteFamilyFragmentSetters.setEnvironmentResolver(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        @Override
        public void injectSubscriptionSheet(SubscriptionSheetFragment fragment) {
        }

        public final CodePreviewFragment injectCodePreviewFragment(CodePreviewFragment fragment) {
            // Sets the content fetcher of case 211, the same instance most preview fragments
            // receive.
            CodePreviewInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void inject(ProjectDetailMyWorksBottomSheetFragment fragment) {
        }

        public final CsvPreviewFragment injectCsvPreviewFragment(CsvPreviewFragment fragment) {
            // Sets the content fetcher of case 211.
            CsvPreviewInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void inject(MarkdownPreviewFragment fragment) {
            // Hands off to the helper that sets the content fetcher as the loader.
            injectMarkdownPreviewFragment(fragment);
        }

        public final DeviceLimitLogoutDialogFragment injectDeviceLimitLogoutDialogFragment(DeviceLimitLogoutDialogFragment fragment) {
            // Sets the AuthService of case 76, the same one the free-user device-limit dialog
            // gets.
            DeviceLimitLogoutInjector.injectPresenter(fragment, (AuthService) this.appComponent.provider76.get());
            return fragment;
        }

        @Override
        public void injectQuameVik(QuameVikBottomSheetFragment fragment) {
        }

        public final ExcelPreviewFragment injectExcelPreviewFragment(ExcelPreviewFragment fragment) {
            // Sets the preview media cache of case 214, which wraps the content fetcher.
            ExcelPreviewInjector.injectPresenter(fragment, (PreviewMediaCache) this.appComponent.provider214.get());
            return fragment;
        }

        @Override
        public void injectWebsiteFamily(ArtifactWebsiteFamilyFragment fragment) {
            // Hands off to injectArtifactWebsiteFamilyFragment.
            injectArtifactWebsiteFamilyFragment(fragment);
        }

        public final FreeUserDeviceLimitDialogFragment injectFreeUserDeviceLimitDialogFragment(FreeUserDeviceLimitDialogFragment fragment) {
            // Sets the same AuthService as the logout dialog.
            FreeUserDeviceLimitInjector.injectPresenter(fragment, (AuthService) this.appComponent.provider76.get());
            return fragment;
        }

        @Override
        public void inject(ArtifactFamilyHostFragment fragment) {
        }

        public final HomeInputFragment injectHomeInputFragment(HomeInputFragment fragment) {
            // Sets the clock first and the environment resolver second.
            HomeInputFragmentInjector.setClock(fragment, (Clock) this.appComponent.provider8.get());
            HomeInputFragmentInjector.setTracker(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        @Override
        public void inject(CodePreviewFragment fragment) {
            // Hands off to injectCodePreviewFragment.
            injectCodePreviewFragment(fragment);
        }

        public final IpynbFragment injectIpynbFragment(IpynbFragment fragment) {
            // Sets the content fetcher of case 211.
            IpynbInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void injectPhoneLoginFragment(PhoneLoginFragment fragment) {
        }

        public final KnowledgeDownloadDialog injectKnowledgeDownloadDialog(KnowledgeDownloadDialog dialog) {
            // Sets case 209's ArtifactFamily, built from the resolved context.
            DialogBinder.injectArtifactFamily(dialog, (ArtifactFamily) this.appComponent.provider209.get());
            return dialog;
        }

        @Override
        public void inject(ArtifactFragment fragment) {
        }

        public final MarkdownPreviewFragment injectMarkdownPreviewFragment(MarkdownPreviewFragment fragment) {
            // Passes the content fetcher as the loader rather than the presenter.
            MarkdownPreviewInjector.injectLoader(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void inject(ExcelPreviewFragment fragment) {
            // Hands off to injectExcelPreviewFragment.
            injectExcelPreviewFragment(fragment);
        }

        public final MermaidFragment injectMermaidFragment(MermaidFragment fragment) {
            MermaidInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            // Second field of this fragment: the ArtifactDetector of case 215, after the content
            // fetcher.
            MermaidInjector.injectLoader(fragment, (ArtifactDetector) this.appComponent.provider215.get());
            return fragment;
        }

        @Override
        public void inject(MermaidFragment fragment) {
            // Hands off to injectMermaidFragment.
            injectMermaidFragment(fragment);
        }

        public final MindMapFragment injectMindMapFragment(MindMapFragment fragment) {
            // Sets the content fetcher of case 211.
            MindMapInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void injectTemplateSelector(TemplateSelectorBottomSheet sheet) {
        }

        public final PdfPreviewFragment injectPdfPreviewFragment2(PdfPreviewFragment fragment) {
            // Sets the same preview media cache the excel fragment receives.
            PdfPreviewFragmentBinder.bindSource(fragment, (PreviewMediaCache) this.appComponent.provider214.get());
            return fragment;
        }

        @Override
        public void inject(IpynbFragment fragment) {
            // Hands off to injectIpynbFragment.
            injectIpynbFragment(fragment);
        }

        /**
         * Each injection gets a new UmengSocialAuth, separate from the one case 74 builds.
         */
        public final PhoneLoginStartFragment injectPhoneLoginStartFragment2(PhoneLoginStartFragment fragment) {
            PhoneLoginStartFragmentFields.setPresenter(fragment, new UmengSocialAuth());
            return fragment;
        }

        @Override
        public void inject(EmailLoginFragment fragment) {
        }

        public final PlainTextFragment injectPlainTextFragment(PlainTextFragment fragment) {
            PlainTextInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            // Second field: the shared client from setProvider, not the separate client inside the
            // content fetcher.
            PlainTextInjector.injectLoader(fragment, (OkHttpClient) this.appComponent.setProvider.get());
            return fragment;
        }

        @Override
        public void injectShare(ShareBottomSheetFragment fragment) {
            // Hands off to injectShareBottomSheetFragment.
            injectShareBottomSheetFragment(fragment);
        }

        public final ShareBottomSheetFragment injectShareBottomSheetFragment(ShareBottomSheetFragment fragment) {
            // Sets the share repository of case 216 and the environment resolver.
            ShareFragmentFieldSetter.setShareSheetConfig(fragment, (ShareRepository) this.appComponent.provider216.get());
            ShareFragmentFieldSetter.setShareListener(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        @Override
        public void inject(SvgPreviewFragment fragment) {
            // Hands off to injectSvgPreviewFragment.
            injectSvgPreviewFragment(fragment);
        }

        public final SvgPreviewFragment injectSvgPreviewFragment(SvgPreviewFragment fragment) {
            // Sets the content fetcher of case 211.
            SvgPreviewInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void attachPage(ProjectListPageFragment fragment) {
        }

        public final VideoPreviewFragment injectVideoPreviewFragment(VideoPreviewFragment fragment) {
            // Sets the content fetcher of case 211.
            VideoPreviewInjector.injectPresenter(fragment, (AuthAwareContentFetcher) this.appComponent.provider211.get());
            return fragment;
        }

        @Override
        public void onLogoutRequested(DeviceLimitLogoutDialogFragment fragment) {
            // Hands off to injectDeviceLimitLogoutDialogFragment.
            injectDeviceLimitLogoutDialogFragment(fragment);
        }

        public final WebsitePreviewFragment injectWebsitePreviewFragment(WebsitePreviewFragment fragment) {
            // Sets the environment resolver as the presenter.
            WebsitePreviewInjector.injectPresenter(fragment, (EnvironmentResolver) this.appComponent.provider16.get());
            return fragment;
        }

        @Override
        public void onCreditsSheet(CreditsSheet sheet) {
        }

        @Override
        public void injectProjectFragment(ProjectFragment fragment) {
        }

        @Override
        public void inject(PromoCodeDialogFragment fragment) {
        }

        @Override
        public void injectPdfPreviewFragment(PdfPreviewFragment fragment) {
            // Hands off to injectPdfPreviewFragment2, which sets the preview media cache.
            injectPdfPreviewFragment2(fragment);
        }

        @Override
        public void inject(SkillFragment fragment) {
        }

        @Override
        public void inject(VideoPreviewFragment fragment) {
            // Hands off to injectVideoPreviewFragment.
            injectVideoPreviewFragment(fragment);
        }
    }

    /**
     * Gathers the two inputs a view-model component needs; each set of inputs produces one
     * ViewModelComponentImpl.
     */
    public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        /**
         * Set through savedStateHandle(); build() rejects a null value.
         */
        public SavedStateHandle savedStateHandleHolder;
        /**
         * Set through viewModelLifecycle(); build() rejects a null value.
         */
        public ViewModelLifecycle viewModelLifecycle;
        public final AppComponentImpl appComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        /**
         * The marker argument is never read.
         */
        public ViewModelComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                         Object marker) {
            this(appComponent, activityRetainedComponent);
        }

        public ViewModelComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        /**
         * Both fields are passed through Preconditions.checkBuilderRequirement before construction. Callers set them through
         * a() and b().
         */
        @Override
        public ViewComponentAggregate build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            // The builder keeps its fields after build(), so a second build() with no new setter
            // calls makes another component over the same handle and lifecycle.
            return new ViewModelComponentImpl(this.appComponent, this.activityRetainedComponent, this.savedStateHandleHolder,
                    this.viewModelLifecycle);
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            // A null handle throws NullPointerException here rather than at build().
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            // A null lifecycle throws NullPointerException here rather than at build().
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }
    }

    /**
     * Gathers the one Fragment a fragment component needs before build().
     */
    public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        public Fragment fragment;
        public final AppComponentImpl appComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;
        public final ActivityComponentImpl activityComponent;

        public FragmentComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                        ActivityComponentImpl activityComponent, Object marker) {
            this(appComponent, activityRetainedComponent, activityComponent);
        }

        public FragmentComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                        ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentAggregate build() {
            // Throws IllegalStateException naming Fragment if fragment() was never called.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            // Each build() gives a new component; components built from one builder share the
            // root, retained and activity references.
            return new FragmentComponentImpl(this.appComponent, this.activityRetainedComponent, this.activityComponent, this.fragment);
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            // A null fragment throws NullPointerException here rather than at build().
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }
    }

    /**
     * Gathers the one Activity an activity component needs before build().
     */
    public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        public Activity activity;
        public final AppComponentImpl appComponent;
        public final ActivityRetainedComponentImpl activityRetainedComponent;

        public ActivityComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent,
                                        Object marker) {
            this(appComponent, activityRetainedComponent);
        }

        public ActivityComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // A null activity throws NullPointerException here rather than at build().
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public AppComponentAggregate build() {
            // Throws IllegalStateException naming Activity if activity() was never called.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.appComponent, this.activityRetainedComponent, this.activity);
        }
    }

    /**
     * Collects the SavedStateHandleHolder for ActivityRetainedComponentImpl. A new builder is created per b0()
     * call.
     */
    public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        /**
         * Set through savedStateHandleHolder(); build() rejects a null value.
         */
        public SavedStateHandleHolder module;
        public final AppComponentImpl appComponent;

        /**
         * The marker argument is never read.
         */
        public ActivityRetainedComponentBuilder(AppComponentImpl appComponent, Object marker) {
            this(appComponent);
        }

        public ActivityRetainedComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ComponentAggregate build() {
            // Throws IllegalStateException naming SavedStateHandleHolder if the holder was never
            // set.
            Preconditions.checkBuilderRequirement(this.module, SavedStateHandleHolder.class);
            // Each build() gives a new retained component with its own cached lifecycle provider,
            // over the same root.
            return new ActivityRetainedComponentImpl(this.appComponent, this.module);
        }

        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder module) {
            // A null holder throws NullPointerException here rather than at build().
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
