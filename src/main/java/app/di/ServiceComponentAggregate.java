/*
 * Lists the application-level injector and provider interfaces that one component type must
 * implement, so a single object can be cast to any of them. BaseApplication.inject casts its
 * generated component to AppInjector, the first entry, to inject AltavikApp. Each other entry is a
 * further type that code can cast the same object to. The class is abstract and declares nothing,
 * leaving every interface method to a subclass. It also carries Hilt's activity-retained builder
 * entry point, through which ActivityRetainedComponentManager gets the builder for the retained
 * component.
 */
package app.di;

import app.analytics.sls.StsProvider;

import app.analytics.sls.VisitInfoServiceProvider;

import app.analytics.sls.CredentialHolder;

import app.store.StoreProvider;

import app.startup2.EnvironmentProvider;

import app.umeng.UmengConfigProvider;


import app.push.PayloadProvider;

import app.download2.DownloadServiceProvider;

import app.upload4.UploadTrackerProvider;

import feature.popup2.PopupEntryPoint;

import app.abtest.AbTestApiProvider;

import app.proxy.SessionProvider;

import app.feature.thirdbind.ThirdBindSource;

import app.data.repository.FavoriteApiSource;

import app.data.access.BadgeHost;

import app.data.access.BadgeContentProvider;

import app.pay.spi.PayHost;

import app.auth2.ContentProvider;

import app.di6.AuthServiceProvider;

import app.holder.SkillListProvider;

import app.devicelimit.DeviceLimitProvider;

import app.shared.EvvaRenConfProvider;

import app.publish.website.WebsiteInfoProvider;

import app.credits.ProjectDetailProvider;

import app.scheduledtask.ScheduledTaskProvider;


import app.update2.UpdateHostProvider;

import app.settings.access.RepositoryProvider;

import app.data.repository.FavoriteApiProvider;

import chat.session.ChatStateSource;

import chat.session.ProjectDetailSource;

import app.pool.ObjectHolder;

import app.pool.PoolProvider;

import benefit.BenefitProviderHost;

import benefit.BenefitActionSubmitterHost;

import app.bind.OverlayStub;

import app.ui.actions.ActionItemStoreHost;

import app.artifact6.ArtifactSource;

import app.artifact6.ArtifactSnapshotSource;

import app.chat.artifact.ArtifactSnapshotHolder;

import app.chat.artifact.OutlineSource;

import app.artifact6.HasDownloadReporter;

import app.analytics.DomainLogger;

import app.report.ReportComponent;

import templateselector.DataSourceHolder;

import app.contextfix.ContextFixFlag.ContextFixFlagsEntryPoint;

import shortcut.ConversationShortcutPublisher;
import dynamictext.LocalizationSource;
import app.services.AppDependencies;
import app.auth2.AuthProvider;
import app.homeconfig.SetupConfigProvider;
import app.di7.PaymentComponent;
import app.knowledge2.KnowledgeServiceProvider;
import app.homeconfig.HasSkillsStore;
import app.rating.RatingPromptRepositoryProvider;
import app.rating.StoreIntentResolverProvider;
import app.config3.TrialViewModelProvider;

import app.service.SettingsProvider;

import app.runtime.RuntimeProvider;

import app.feature.thirdbind.ThirdBindHost;

import app.database.DatabaseLocatorModule;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Three interfaces share the simple name ConfigProvider, from app.analytics.sls, app.startup2 and
 * app.provider3, so each is written fully qualified, and a fourth with that name must be as well.
 * Nested types such as ConversationShortcutPublisher.SessionApiProvider and
 * DatabaseLocatorModule.ServiceProvider are named through their outer class. Because one type
 * implements all of these, no two of them may declare a method with the same name and parameters
 * but incompatible return types, or this declaration stops compiling. Methods with identical
 * signatures merge into one, which a subclass then implements once for every interface that
 * declares it.
 */
public abstract class ServiceComponentAggregate implements AppInjector,
        StsProvider,
        app.analytics.sls.ConfigProvider,
        VisitInfoServiceProvider,
        CredentialHolder,
        StoreProvider,
        app.startup2.ConfigProvider,
        EnvironmentProvider,
        UmengConfigProvider,
        app.provider3.ConfigProvider,
        PayloadProvider,
        DownloadServiceProvider,
        UploadTrackerProvider,
        PopupEntryPoint,
        AbTestApiProvider,
        SessionProvider,
        ThirdBindSource,
        FavoriteApiSource,
        BadgeHost,
        BadgeContentProvider,
        PayHost,
        ContentProvider,
        AuthServiceProvider,
        SkillListProvider,
        DeviceLimitProvider,
        EvvaRenConfProvider,
        WebsiteInfoProvider,
        ProjectDetailProvider,
        ScheduledTaskProvider,
        UpdateHostProvider,
        RepositoryProvider,
        FavoriteApiProvider,
        ChatStateSource,
        ProjectDetailSource,
        ObjectHolder,
        PoolProvider,
        BenefitProviderHost,
        BenefitActionSubmitterHost,
        OverlayStub,
        ActionItemStoreHost,
        ArtifactSource,
        ArtifactSnapshotSource,
        ArtifactSnapshotHolder,
        OutlineSource,
        HasDownloadReporter,
        DomainLogger,
        ReportComponent,
        DataSourceHolder,
        ContextFixFlagsEntryPoint,
        ConversationShortcutPublisher.SessionApiProvider,
        LocalizationSource,
        AppDependencies,
        AuthProvider,
        SetupConfigProvider,
        PaymentComponent,
        KnowledgeServiceProvider,
        HasSkillsStore,
        RatingPromptRepositoryProvider,
        StoreIntentResolverProvider,
        TrialViewModelProvider,
        SettingsProvider,
        RuntimeProvider,
        ThirdBindHost,
        DatabaseLocatorModule.ServiceProvider,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {

}
