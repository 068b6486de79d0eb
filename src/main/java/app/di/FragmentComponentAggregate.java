package app.di;

import app.resources3.AgentFragmentListener;

import app.artifact.ArtifactFragmentInjector;

import app.home.input.HomeInputListener;

import app.home.skill.HomeSkillInjector;

import app.knowledge3.KnowledgeListBinder;

import app.knowledge3.KnowledgeSearchPageBinder;

import knowledge.download.DialogInjector;

import app.quamevik.MyWorksSheetInjector;

import login.bindphone.BindPhoneFragmentInjector;

import app.login.PhoneLoginFragmentInjector;

import app.login.PhoneLoginStartFragmentInjector;

import app.devicelimit.DeviceLimitLogoutListener;

import app.devicelimit.FreeUserDeviceLimitListener;

import emaillogin.EmailLoginFragmentInjector;

import app.promo.PromoCodeDialogComponent;

import app.payment.CreditsSheetListener;

import app.scorepoints.ScoreRecordListener;

import app.subscription.SubscriptionSheetInjector;

import app.project.artifact.ProjectFragmentInjector;

import app.project.list.ProjectListPageBinder;

import app.projectdetail3.MyWorksInjector;

import app.projectdetail.source.SourceSheetInjector;

import app.takeover.FragmentTakeoverCallback;

import app.res2.SkillFragmentInjector;

import app.marketplace.injection.MarketplaceFragmentInjector;

import artifact.family.ArtifactFamilyHostInjector;

import artifact.preview2.DocumentFamilyInjector;

import artifact.preview2.HtmlPreviewInjector;

import app.artifact3.ArtifactFamilyInjector;

import app.artifact.ppt.PptFamilyFragmentInjector;

import app.artifact4.ArtifactGenericInjector;

import app.preview3.CodePreviewComponent;

import app.preview3.CsvPreviewComponent;

import app.preview3.IpynbComponent;

import app.preview3.ExcelPreviewComponent;

import app.preview3.MarkdownPreviewComponent;

import app.preview3.MermaidComponent;

import app.preview3.MindMapComponent;

import app.preview3.PlainTextComponent;

import app.preview3.VideoPreviewComponent;

import app.preview3.WebsitePreviewComponent;

import app.preview3.SvgPreviewComponent;

import preview.PdfPreviewFragmentInjector;

import app.share3.ArtifactShareInjector;

import app.share3.ShareInjector;

import templateselector.TemplateSelectorInjector;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Lists the fragment-level injector and entry interfaces one component type must implement. Each
 * fragment base class casts generatedComponent() to its own interface, so removing an entry makes
 * that cast fail at runtime. ArtifactFamilyInjector here is app.artifact3.ArtifactFamilyInjector,
 * not the app.artifact type listed in AppComponentAggregate. This list includes
 * DefaultViewModelFactories.FragmentEntryPoint, while AppComponentAggregate includes
 * DefaultViewModelFactories.ActivityEntryPoint. If a type sharing a simple name with an import is ever added, it
 * must be written fully qualified.
 */
public abstract class FragmentComponentAggregate implements AgentFragmentListener
        , HomeInputListener
        , HomeSkillInjector
        , KnowledgeListBinder
        , KnowledgeSearchPageBinder
        , DialogInjector
        , BindPhoneFragmentInjector
        , PhoneLoginFragmentInjector
        , PhoneLoginStartFragmentInjector
        , DeviceLimitLogoutListener
        , FreeUserDeviceLimitListener
        , EmailLoginFragmentInjector
        , PromoCodeDialogComponent
        , CreditsSheetListener
        , ScoreRecordListener
        , SubscriptionSheetInjector
        , ProjectFragmentInjector
        , ProjectListPageBinder
        , MyWorksInjector
        , MyWorksSheetInjector
        , SourceSheetInjector
        , FragmentTakeoverCallback
        , SkillFragmentInjector
        , MarketplaceFragmentInjector
        , ArtifactFragmentInjector
        , ArtifactFamilyHostInjector
        , DocumentFamilyInjector
        , HtmlPreviewInjector
        , ArtifactFamilyInjector
        , PptFamilyFragmentInjector
        , ArtifactGenericInjector
        , CodePreviewComponent
        , CsvPreviewComponent
        , IpynbComponent
        , MarkdownPreviewComponent
        , MermaidComponent
        , MindMapComponent
        , PlainTextComponent
        , SvgPreviewComponent
        , WebsitePreviewComponent
        , com.altavik.shared.artifact.family.website.ArtifactWebsiteFamilyInjector
        , ExcelPreviewComponent
        , VideoPreviewComponent
        , PdfPreviewFragmentInjector
        , ArtifactShareInjector
        , ShareInjector
        , TemplateSelectorInjector
        , FragmentComponent
        , DefaultViewModelFactories.FragmentEntryPoint
        , GeneratedComponent {

}
