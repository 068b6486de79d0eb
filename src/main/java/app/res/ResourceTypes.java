/*
 * Publishes layout-style integer IDs twice: first under names built from each value's hexadecimal
 * form, then under readable names that reuse the same numbers. Every field is public, static and
 * not final, so callers read the current value at run time and any code may reassign it. Each
 * readable name holds a value that also appears among the hex-named fields. The two sets are still
 * separate variables, so changing one never updates its twin. The class is abstract and declares
 * only static fields, so it cannot be instantiated directly and serves as a holder of shared
 * values.
 */
package app.res;

public abstract class ResourceTypes
{
	/**
	 * Each name ends in its own value written in hex: 0x7f0d0022 is 2131558400 plus 0x22 (34),
	 * giving 2131558434. Because these fields are not final, they are not constant expressions and
	 * cannot serve as switch case labels.
	 */
	public static int type_7f0d0022 = 2131558434;
	public static int type_7f0d0024 = 2131558436;
	public static int type_7f0d0025 = 2131558437;
	public static int type_7f0d0026 = 2131558438;
	public static int type_7f0d003b = 2131558459;
	public static int type_7f0d003c = 2131558460;
	public static int type_7f0d003d = 2131558461;
	public static int type_7f0d003e = 2131558462;
	public static int type_7f0d003f = 2131558463;
	public static int type_7f0d0040 = 2131558464;
	public static int type_7f0d0041 = 2131558465;
	public static int type_7f0d0042 = 2131558466;
	public static int type_7f0d0043 = 2131558467;
	public static int type_7f0d0044 = 2131558468;
	/**
	 * The values jump here from 2131558468 to 2131558532, so code that looks fields up by value
	 * must not assume they form a contiguous range.
	 */
	public static int type_7f0d0084 = 2131558532;
	public static int type_7f0d0085 = 2131558533;
	public static int type_7f0d0086 = 2131558534;
	public static int type_7f0d0087 = 2131558535;
	public static int type_7f0d00a3 = 2131558563;
	public static int type_7f0d00a4 = 2131558564;
	public static int type_7f0d00a5 = 2131558565;
	public static int type_7f0d00b3 = 2131558579;
	public static int type_7f0d00b4 = 2131558580;
	public static int type_7f0d00b5 = 2131558581;
	public static int type_7f0d00c5 = 2131558597;
	public static int type_7f0d00c6 = 2131558598;
	public static int type_7f0d00c7 = 2131558599;
	public static int type_7f0d00c8 = 2131558600;
	public static int type_7f0d00d6 = 2131558614;
	public static int type_7f0d00d7 = 2131558615;
	public static int type_7f0d00d8 = 2131558616;
	public static int type_7f0d00da = 2131558618;
	public static int type_7f0d00db = 2131558619;
	public static int type_7f0d00dc = 2131558620;
	public static int type_7f0d00dd = 2131558621;
	public static int type_7f0d00de = 2131558622;
	public static int type_7f0d00df = 2131558623;
	public static int type_7f0d00e0 = 2131558624;
	public static int type_7f0d00e1 = 2131558625;
	public static int type_7f0d00e2 = 2131558626;
	public static int type_7f0d00e3 = 2131558627;
	public static int type_7f0d00e4 = 2131558628;
	public static int type_7f0d00e5 = 2131558629;
	public static int type_7f0d00e6 = 2131558630;
	public static int type_7f0d00e7 = 2131558631;
	public static int type_7f0d00e8 = 2131558632;
	public static int type_7f0d00ea = 2131558634;
	public static int type_7f0d00eb = 2131558635;
	public static int type_7f0d00ec = 2131558636;
	public static int type_7f0d00ed = 2131558637;
	public static int type_7f0d00ee = 2131558638;
	public static int type_7f0d00ef = 2131558639;
	public static int type_7f0d00f0 = 2131558640;
	public static int type_7f0d00f1 = 2131558641;
	public static int type_7f0d00f2 = 2131558642;
	public static int type_7f0d00f3 = 2131558643;
	public static int type_7f0d00f4 = 2131558644;
	public static int type_7f0d00f5 = 2131558645;
	public static int type_7f0d00f7 = 2131558647;
	public static int type_7f0d00f8 = 2131558648;
	/**
	 * These last five hex-named fields sit far above the rest, from 2131558859 through 2131558865,
	 * and back the final aliases toolbar_row through web_page.
	 */
	public static int type_7f0d01cb = 2131558859;
	public static int type_7f0d01cc = 2131558860;
	public static int type_7f0d01ce = 2131558862;
	public static int type_7f0d01cf = 2131558863;
	public static int type_7f0d01d1 = 2131558865;
	/**
	 * The readable aliases start here. actionBar holds 2131558434, the same value as
	 * type_7f0d0022, so either name identifies the same item as long as neither field is
	 * reassigned.
	 */
	public static int actionBar = 2131558434;
	public static int action_button_row = 2131558436;
	public static int artifact_preview = 2131558437;
	public static int card = 2131558438;
	public static int chatScreen = 2131558459;
	public static int constraint = 2131558460;
	public static int constraintCardLayout = 2131558461;
	public static int doubleLinearTextLayout = 2131558462;
	public static int dual_text_item = 2131558463;
	public static int edit_form = 2131558464;
	public static int expandableImageItem = 2131558465;
	public static int header = 2131558466;
	public static int iconText = 2131558467;
	public static int imageButtonRowLayout = 2131558468;
	public static int imageCardItem = 2131558532;
	public static int info_card = 2131558533;
	public static int inputRow = 2131558534;
	public static int input_form = 2131558535;
	public static int label = 2131558563;
	public static int linearTextPairLayout = 2131558564;
	public static int listPanel = 2131558565;
	public static int listScreen = 2131558579;
	public static int main_screen = 2131558580;
	public static int markdownItem = 2131558581;
	public static int mediaCard = 2131558597;
	public static int mediaItem = 2131558598;
	public static int media_preview = 2131558599;
	public static int myWorksPreview = 2131558600;
	public static int photoText = 2131558614;
	public static int player_overlay = 2131558615;
	public static int profile_header = 2131558616;
	/**
	 * progress_card equals type_7f0d00da, and type_7f0d00db has no readable alias in this class,
	 * so projectDetail on the next line pairs with type_7f0d00dc.
	 */
	public static int progress_card = 2131558618;
	public static int projectDetail = 2131558620;
	public static int project_detail_chat = 2131558621;
	public static int project_detail_info = 2131558622;
	public static int project_detail_list = 2131558623;
	public static int project_detail_loading = 2131558624;
	public static int project_detail_mcp_email = 2131558625;
	public static int project_detail_panel = 2131558626;
	public static int project_detail_progress = 2131558627;
	public static int project_detail_tag_list = 2131558628;
	public static int project_detail_title = 2131558629;
	/**
	 * recyclerPanelLayout, row_detail and scroll_form take 2131558630 to 2131558632, then
	 * scroll_text skips to 2131558634, matching type_7f0d00ea.
	 */
	public static int recyclerPanelLayout = 2131558630;
	public static int row_detail = 2131558631;
	public static int scroll_form = 2131558632;
	public static int scroll_text = 2131558634;
	public static int search_bar = 2131558635;
	public static int search_list = 2131558636;
	public static int simple_row = 2131558637;
	public static int sourceAnalysisLayout = 2131558638;
	public static int spacer = 2131558639;
	public static int statusItem = 2131558640;
	public static int summary = 2131558641;
	public static int summary_row = 2131558642;
	public static int textOnly = 2131558643;
	public static int textViewLayout = 2131558644;
	public static int text_item = 2131558645;
	/**
	 * titleItem and titledRow reuse 2131558647 and 2131558648 from type_7f0d00f7 and
	 * type_7f0d00f8.
	 */
	public static int titleItem = 2131558647;
	public static int titledRow = 2131558648;
	public static int toolbar_row = 2131558859;
	public static int user_bubble = 2131558860;
	public static int videoPlayer = 2131558862;
	public static int webContainerLayout = 2131558863;
	/**
	 * web_page closes the list with 2131558865, equal to type_7f0d01d1, the largest value either
	 * set holds.
	 */
	public static int web_page = 2131558865;
}
