/*
 * Builds the app's user-facing texts from Android string resources. Each text method looks up one
 * or more resource ids through the held Resources and joins them with fixed separators such as
 * spaces, newlines or ": ". The only state is that Resources object, set once in the constructor,
 * so methods can be called in any order and each text method builds a new String. The length-limit
 * messages share private helpers: buildTextTooLongMessage starts the text with the character
 * count, appendMaxCharsMessage adds the limit line, and approximateFileCount adds an estimate.
 * Counters passed in zero-based are shown one-based.
 */
package app.ui;

import android.content.res.Resources;

import com.valrelin.voztextotextovoz.R;

import app.storage2.FileInfo;

public class MessageTexts{

	/**
	 * Source of every localized string here. Only playOnInitText, recordingFileMessage and
	 * openLastFileMessage check it for null; every other method calls getString on it directly, so
	 * a null here makes them throw NullPointerException.
	 */
	final private Resources resources;
	public MessageTexts(Resources r){
		this.resources = r;
	}
	/**
	 * Returns true without looking at the resources field.
	 */
	public boolean isAvailable(){
		return true;
	}
	/**
	 * Joins four resource texts with a blank line between each and ends with a trailing "\n\n", so
	 * text the caller adds afterwards starts on its own paragraph.
	 */
	public String creditsText(){
		String tmpCr = resources.getString(R.string.credits_info);
		tmpCr= tmpCr + "\n\n" + resources.getString(R.string.credits_info_licenses);
		tmpCr= tmpCr + "\n\n" + resources.getString(R.string.credits_info_licenses_end);
		tmpCr= tmpCr + "\n\n" + resources.getString(R.string.thanks);
		tmpCr = tmpCr + "\n\n" ;
		return tmpCr;
	}
	/**
	 * Two lines: the empty-box notice, then the same prompt that enterUrlMessage returns.
	 */
	public String emptyTextBoxMessage(){
		String s = resources.getString(R.string.text_box_is_empty);
		final String text = s + "\n" + enterUrlMessage();
		return text;
	}
	public String enterUrlMessage(){
		return resources.getString(R.string.enter_url);
	}
	public String copiedErrorMessage(){
		String tmpTxt = resources.getString(R.string.error) + " " + resources.getString(R.string.copied);
		return tmpTxt;
	}
	/**
	 * Three blocks: the too-long header with the formatted count, the limit line for the
	 * lowercased share-voice label, then a suggestion to save the voice instead.
	 */
	public String shareVoiceMessage(int numberOfCharacters){
		final StringBuilder sb = buildTextTooLongMessage(numberOfCharacters);
		appendMaxCharsMessage(sb, R.string.share_voice);
		sb.append(resources.getString(R.string.you_may_consider));
		sb.append(" ");
		sb.append(resources.getString(R.string.save_voice));
		return sb.toString();
	}
	public String audioHelpText(){
		final StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.audio_to_text_explanation));
		sb.append("\n\n");
		sb.append(resources.getString(R.string.audio_player));
		sb.append("\n\n");
		sb.append(resources.getString(R.string.info_mp_explanation));
		sb.append("\n----------------------\n");
		sb.append(resources.getString(R.string.audio_to_text_title));
		sb.append("\n----------------------\n");
		sb.append(resources.getString(R.string.audio_texto_dialog_explanation));
		return sb.toString();
	}
	public String activateHistoryText(){
		String tmpTxt = resources.getString(R.string.activate) + " ";
		tmpTxt = tmpTxt + resources.getString(R.string.is_remember_history_title);
		return tmpTxt;
	}
	public String pagerHelpText(){
		String tmpHelp = resources.getString(R.string.text_to_voice_plus_explanation);
		tmpHelp = tmpHelp + "\n\n";
		tmpHelp = tmpHelp + resources.getString(R.string.pager);
		tmpHelp = tmpHelp + "\n";
		tmpHelp = tmpHelp + resources.getString(R.string.pager_explanation);
		return tmpHelp;
	}
	public String megaphoneHelpText(){
		final StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.will_hide_megaphone));
		sb.append("\n");
		sb.append(resources.getString(R.string.actual_preference));
		sb.append(" ");
		sb.append(resources.getString(R.string.play_on_long_click_title));
		sb.append("\n");
		sb.append(resources.getString(R.string.activated));
		return sb.toString();
	}
	/**
	 * Only the app name comes from resources; the "copied from " prefix is a fixed English
	 * literal.
	 */
	public String copiedFromAppText(){
		String s = "copied from " + resources.getString(R.string.app_name);
		return s;
	}
	public String endOfSearchMessage(){
		return resources.getString(R.string.end_of_document_search_finished);
	}

	/**
	 * Gives the explanation and a suggestion to save the text, then two number lines: the current
	 * text length and the maximum accepted for opening another screen, each formatted by
	 * FileInfo.formatLong.
	 */
	public String limitOpenActivityMessage(int textLength, int maxOpenActivityAcceptedInt){
		final StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.limit_open_other_activity_explanation));
		sb.append(".\n\n");
		sb.append(resources.getString(R.string.you_may_consider));
		sb.append(" " );
		sb.append(resources.getString(R.string.save_text));
		sb.append("\n\n");
		sb.append(resources.getString(R.string.number_of_characters));
		sb.append(" ");
		// If formatting throws, the stack trace is printed and the label is left without its
		// number, but the rest of the message is still built and returned.
		try {
			sb.append(FileInfo.formatLong(textLength));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("\n");
		sb.append(resources.getString(R.string.max_number_of_charts_allow_to));
		sb.append(" ");
		sb.append(resources.getString(R.string.open_other_activity));
		sb.append(": ");
		// Same fallback as above: a failure leaves the maximum line ending in ": ".
		try {
			sb.append(FileInfo.formatLong(maxOpenActivityAcceptedInt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public String audioManagerHelpText(){
		String tmpTxt = resources.getString(R.string.audio_manager_help_title) + " " ;
		tmpTxt = tmpTxt + resources.getString(R.string.activated);
		return tmpTxt;
	}

	/**
	 * Starts like shareVoiceMessage but names the save-voice action. It then warns that the
	 * process is slow and ends with the estimated number of files for the given default file
	 * length.
	 */
	public String saveVoiceMessage(int SaveVelOnlyCharactersNumber, int SaveVelOnlyFileDefaultLength){
		final StringBuilder sb = buildTextTooLongMessage(SaveVelOnlyCharactersNumber);

		appendMaxCharsMessage(sb, R.string.save_voice);

		sb.append(resources.getString(R.string.it_can_be_done_but_will_be_slow));
		sb.append("\n");
		sb.append(resources.getString(R.string.long_text_process_may_take_time));
		sb.append("\n");

		// The returned text starts with the estimate label, so the count may be missing but the
		// label is still present.
		final String appCanCreate = approximateFileCount(SaveVelOnlyCharactersNumber, SaveVelOnlyFileDefaultLength);

		if (appCanCreate != null && appCanCreate.length() > 0  ) {
			sb.append(appCanCreate);
		}
		return sb.toString();
	}

	/**
	 * Returns the builder rather than a String so each caller can keep appending. The block always
	 * ends with a blank line, so the next part starts a new paragraph.
	 */
	private StringBuilder buildTextTooLongMessage(int numberOfCharacters) {
		final StringBuilder sb = new StringBuilder(resources.getString(R.string.text_is_too_long));
		sb.append("\n");
		sb.append(resources.getString(R.string.number_of_characters));
		sb.append(" ");
		// A formatting failure is printed and the count is left out; the header and the blank line
		// are still added.
		try {
			sb.append(FileInfo.formatLong(numberOfCharacters));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("\n\n");
		return sb;
	}

	/**
	 * The id passed in is an action label (share_voice or save_voice in this class). It is
	 * lowercased so it fits mid-sentence. The limit value itself is a fixed string resource, not a
	 * computed number.
	 */
	private void appendMaxCharsMessage(StringBuilder sb, int shareVoiceStringId) {
		final String vSaveVoiceString = toLowerText(resources.getString(shareVoiceStringId));

		sb.append(resources.getString(R.string.max_number_of_charts_allow_to));
		sb.append(" ");
		sb.append(vSaveVoiceString);
		sb.append(": ");
		sb.append(resources.getString(R.string._3_850));
		sb.append("\n\n");
	}

	/**
	 * Estimates how many files a save splits the text into, prefixed by the localized label and ":
	 * ".
	 */
	private String approximateFileCount(int textCharacres, int SaveVelOnlyFileDefaultLength) {
		String numberOfTotalAppCanGenerate="";
		int vVelFilesLength;
		try {
			// Truncates the quotient and adds one. For example, 10000 characters with a default
			// length of 3000 gives 3.33, truncated to 3, plus one is 4. An exact multiple such as
			// 6000/3000 still gives 3.
			vVelFilesLength = (int) ((double) textCharacres / SaveVelOnlyFileDefaultLength) + 1;
			numberOfTotalAppCanGenerate = String.valueOf(vVelFilesLength);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resources.getString(R.string.approximate_number_of_files_will_generate) + ": " + numberOfTotalAppCanGenerate;
	}

	/**
	 * Lowercases using the default locale. Any exception is printed and the input is returned
	 * unchanged.
	 */
	private String toLowerText(String vSaveVoiceString) {
		try {
			vSaveVoiceString = vSaveVoiceString.toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vSaveVoiceString;
	}

	/**
	 * Turns a zero-based position into one-based. With currentIndex 0 and length 4 the result is
	 * the label followed by " 1/5", so length acts as the last index.
	 */
	public String formatVoiceIndex(int currentIndex, int length) {
		return resources.getString(R.string.vel_) + " " + (currentIndex+1) + "/" + (length+1);
	}
	/**
	 * Gives one status sentence saying whether history remembering is activated or deactivated,
	 * ending with a period. After a blank line it repeats the preference title and its summary.
	 */
	public String rememberHistoryStatus(boolean isRememberHistoryChecked){
		final String vKey = resources.getString(R.string.the_preference) + " " + resources.getString(R.string.is_remember_history_title);

		final StringBuilder sb = new StringBuilder();
		sb.append(vKey);
		final String msgeNo = " " + resources.getString(R.string.is_deactivated);
		final String msgeYes = " " + resources.getString(R.string.activated);
		final String msg;
		if (isRememberHistoryChecked) {
			sb.append(msgeYes);
		}else{
			sb.append(msgeNo);
		}

		msg = sb.toString()
				+ ".\n\n"
				+ resources.getString(R.string.is_remember_history_title)
				+ "\n"
				+ resources.getString(R.string.is_remember_history_summary)
				+ ".";

		return msg;
	}

	public int getVttvTitleRes() {
		return R.string.vttv;
	}

	public Resources getResources() {
		return resources;
	}

	public String saveAndOpenHelp(){
		return resources.getString(R.string.save)
				+ " " + resources.getString(R.string.and_)
				+ " " + resources.getString(R.string.open_file_get_content);
	}

	public String saveAndListHelp(){
		return resources.getString(R.string.save)
				+ " " + resources.getString(R.string.and_)
				+ " " + resources.getString(R.string.list_files);
	}

	public String saveAndPrefsHelp(){
		return resources.getString(R.string.save)
				+ " " + resources.getString(R.string.and_)
				+ " " + resources.getString(R.string.preferences);
	}

	public String saveAndRecorderHelp(){
		return resources.getString(R.string.save)
				+ " " + resources.getString(R.string.and_)
				+ " " + resources.getString(R.string.recorder);
	}

	/**
	 * When checked, returns the bare title. When unchecked, returns the title followed by " " and
	 * the localized off word.
	 */
	public String keepScreenOnStatus(boolean vKeepScreenOnChecked){
		String vTextoOnOff = resources.getString(R.string.keep_screen_on_title)
				+ " " + resources.getString(R.string.off);
		if (vKeepScreenOnChecked) {
			vTextoOnOff = resources.getString(R.string.keep_screen_on_title);
		}
		return vTextoOnOff;
	}

	public String searchFromBeginningHelp(){
		final String explanation = resources.getString(R.string.search)
				+ " " + resources.getString(R.string.from_beginning);
		return explanation;
	}

	public String showBarLinesHelp(){
		return resources.getString(R.string.show) + " " + resources.getString(R.string.bar_lines);
	}

	public String showBarPagesHelp(){
		return resources.getString(R.string.show)
				+ " " +resources.getString(R.string.bar_pages);
	}

	/**
	 * The first two lines (label and "activated") are always present. Only a checked flag adds a
	 * third line with the save-on-finish title.
	 */
	public String cdtStatus(boolean vPrefsCdtChecked){
		String vTextoOnOff = resources.getString(R.string.cdt)
				+ "\n" + resources.getString(R.string.activated);

		if (vPrefsCdtChecked) {
			vTextoOnOff = vTextoOnOff  + "\n" + resources.getString(R.string.save_on_finish_cdt_title);
		}
		return vTextoOnOff;
	}
	public String playFromBeginningHelp(){
		final String explanation = resources.getString(R.string.play)
				+ " " + resources.getString(R.string.from_beginning);
		return explanation;
	}

	public String cdtStopHelp(){
		return resources.getString(R.string.cdt) + "\n" + resources.getString(R.string.stop);
	}

	public String exitAppHelp(){
		final String exit_help = resources.getString(R.string.exit)
				+ " " + resources.getString(R.string.app);
		return exit_help;
	}
	
	public String exitTvPlusHelp(){
		final String exit_help = resources.getString(R.string.exit)
				+ " " + resources.getString(R.string.tv_plus);
		return exit_help;
	}

	/**
	 * Builds a message about a file that cannot be opened. Order: the cannot-open line, the
	 * allowed types (".txt." only), a paragraph for the PDF-capable version, a paragraph for the
	 * full version, and a closing line saying where to find them.
	 */
	public String cannotOpenFileMessage(){
		final String pdfFormats = ": .txt, " + resources.getString(R.string.pdf);
		// At this point it holds the complete format list ": .txt, pdf, html/epub/doc.", which
		// txtVersionPro copies on the next statement.
		String txtVersionNoPro = pdfFormats + ", " + resources.getString(R.string.html_epub_doc) + ".";

		final String txtVersionAll = "\n\n" + resources.getString(R.string.the_version) + ":\n";
		final String txtVersionPro = txtVersionAll
				+ resources.getString(R.string.app_name_full_end)
				+ "\n"  + resources.getString(R.string.can_open)
				+ txtVersionNoPro;

		// The variable is reused for the PDF-version paragraph. This must happen after
		// txtVersionPro is built; reassigning earlier would give the full-version paragraph the
		// shorter format list.
		txtVersionNoPro = txtVersionAll
				+ resources.getString(R.string.app_name_pdf_end)
				+ "\n"  + resources.getString(R.string.can_open)
				+ pdfFormats + ".";

		String laServiofrece = resources.getString(R.string.find_on_market)+ ".";
		// The PDF paragraph comes before the full-version paragraph. Both already start with
		// "\n\n", so they are joined without extra separators.
		final String txtVersionFreeVer = resources.getString(R.string.app_can_not_open_this_file)
				+ "\n\n" + resources.getString(R.string.files_types_allowed)
				+ ": .txt." + txtVersionNoPro + txtVersionPro
				+ "\n\n" + resources.getString(R.string.they_capital) +  " " + laServiofrece;
		return txtVersionFreeVer;
	}

	public String hideButtonHelp(){
		final String hideButtonHelp = resources.getString(R.string.hide_button_explanation)
				+ " " + resources.getString(R.string.show_elements_on_ui) + ".";
		return hideButtonHelp;
	}
	/**
	 * App name on the first line; on the second, the localized version label followed by a version
	 * number that is written into the code rather than read from resources.
	 */
	public String versionInfo(){
		return getAppName()
				+ "\n" +  resources.getString(R.string.version) + " "
				+ "17.2";
	}

	/**
	 * Adds nothing to readAppName; both return the app_name resource.
	 */
	private String getAppName() {
		String appName = readAppName();
		return appName;
	}

	private String readAppName() {
		String appName = resources.getString(R.string.app_name);
		return appName;
	}

	public String deleteWordHelp(){
		final String explanation = resources.getString(R.string.delete_word_with_cursor);
		return explanation;
	}

	public String pagerOffText(){
		String tmpTxt = resources.getString(R.string.pager) + " " ;
		tmpTxt = tmpTxt + resources.getString(R.string.off);
		return tmpTxt;
	}

	/**
	 * Builds an empty-history notice followed by a history-limit line. -1 means memory-bound, 0
	 * drops the limit line entirely, and any other value is printed as is. For example, 50 gives
	 * "...:" followed by " 50".
	 */
	public String historyLimitMessage( int historyLimit){
		String textoHistoryLimit = resources.getString(R.string.empty);
		textoHistoryLimit = textoHistoryLimit + "\n\n" + resources.getString(R.string.max_number_histories_title) + ":";
		// Appends the memory-limit text on a new line, then cuts the last five characters off the
		// whole assembled string.
		if (historyLimit == -1) {
			textoHistoryLimit = textoHistoryLimit + "\n" + resources.getString(R.string.limited_by_memory_1);
			try {
				// If the text were shorter than five characters, the exception would be printed
				// and the untrimmed text kept.
				textoHistoryLimit = textoHistoryLimit.substring(0, textoHistoryLimit.length() - 5);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (historyLimit == 0) {
			// Replaces the whole text with the plain empty notice, with no heading or limit line.
			textoHistoryLimit = resources.getString(R.string.empty);

		} else {
			// Negative values other than -1 also land here and are printed with their sign.
			textoHistoryLimit = textoHistoryLimit + " " + Integer.toString( historyLimit);
		}
		return textoHistoryLimit;

	}

	public String pagerOnText(){
		String tmpTxt = resources.getString(R.string.pager) + " " ;
		tmpTxt = tmpTxt + resources.getString(R.string.on);
		return tmpTxt;
	}

	public String cdtEndText(){
		String txtCdt =  resources.getString(R.string.cdt) + "\n"
				+ resources.getString(R.string.end);
		return txtCdt;
	}

	public String pagerExplanationText(){
		return resources.getString(R.string.pager_explanation);
	}

	public String cdtFinishedText() {
		final String txtCdtFinished =  resources.getString(R.string.cdt)
				+ "\n"
				+ resources.getString(R.string.text_has_finished);
		return txtCdtFinished;
	}

	public String textModifiedMessage(int pageNumber) {
		final String unsavedChanges = resources.getString(R.string.text_modified)
				+ "\n" +
				resources.getString(R.string.go_to)
				+ " " + resources.getString(R.string.page)
				+ " " + Integer.toString(pageNumber);
		return unsavedChanges;
	}

	/**
	 * Gives a notice that other versions exist, an explanation, and where to find them, then the
	 * versions heading with the six names one per line, the first being the app's own name.
	 */
	public String versionsListMessage() {
		String txtTypeVersions = resources.getString(R.string.their_names_are) + ":";
		txtTypeVersions = txtTypeVersions
				+ "\n"	+  readAppName()
				+ "\n"	+ resources.getString(R.string.app_name_pro_end)
				+ "\n"	+ resources.getString(R.string.app_name_pdf_end)
				+ "\n" + resources.getString(R.string.app_name_pdf_pro_end)
				+ "\n" + resources.getString(R.string.app_name_full_end)
				+ "\n" + resources.getString(R.string.app_name_full_pro_end);

		String msg = resources.getString(R.string.there_is_others_versions) + "." ;
		msg = msg + "\n"
				+ resources.getString(R.string.versions_explanations) + "\n\n"
				+ resources.getString(R.string.they_capital) + " " + resources.getString(R.string.find_on_market) + "." + "\n"
				+ txtTypeVersions;

		return msg;
	}

	public String insertDescriptionText() {
		final String txtInsertDescription =  resources.getString(R.string.insert_description);
		return txtInsertDescription;
	}

	public String deleteAllTextLabel() {
		final String txtDeleteAll = resources.getString(R.string.delete_all_text) + " (X)";
		return txtDeleteAll;
	}

	public String shareTextAddedText() {
		final String shareTextAdded = resources.getString(R.string.share) + " " + resources.getString(R.string.text_added);
		return shareTextAdded;
	}

	/**
	 * The title is added only when resources is set. The second line appears only for a non-zero
	 * countdown time, so with null resources the result is "".
	 */
	public String playOnInitText(long cdtMSecondsOnLong) {
		String text = "";
		if (resources != null) {
			text = text + resources.getString(R.string.play_on_init_title);
		}
		if (cdtMSecondsOnLong != 0 && resources != null) {
			text = text + "\n" + resources.getString(R.string.play_on_init_cdt_pause_play);
		}
		return text;
	}

	public String deleteAllHelp() {
		final String deleteAllText = resources.getString(R.string.delete_all_text_explanation)
				+ "\n\n"
				+ hideButtonHelp();
		return deleteAllText;
	}

	/**
	 * Returns "" when there are no resources. Otherwise gives three lines: the recording notice,
	 * the saved-files count as passed, and a wait request.
	 */
	public String recordingFileMessage(int numberOfRecordings) {
		if (resources == null) return "";
		String textoVoiceNumber = "";
		textoVoiceNumber = textoVoiceNumber + resources.getString(R.string.recording_file_) + "\n" ;
		textoVoiceNumber = textoVoiceNumber + resources.getString(R.string.number_of_files_saved_) + " ";
		textoVoiceNumber = textoVoiceNumber +  numberOfRecordings;
		textoVoiceNumber = textoVoiceNumber + "\n" + resources.getString(R.string.wait);
		return textoVoiceNumber;
	}

	public String modifyingPreferenceText() {
		final String prefsModifyingText = resources.getString(R.string.modifying_preference_)
				+ "\n" + "-" + resources.getString(R.string.main_screen_title);
		return prefsModifyingText;
	}

	public String copyTextHelp() {
		final String copyText = resources.getString(R.string.copy_text_explanation) + "\n\n" + hideButtonHelp();
		return copyText;
	}

	public String infoMainScreenText() {
		final String info = resources.getString(R.string.info_main_screen_explanation) + "\n" +
				resources.getString(R.string.small_keyboard)
				+ " " + resources.getString(R.string.symbols_small_keyboard) + "\n" +
				resources.getString(R.string.small_keyboard_explanation) + "\n";

		return info;
	}

	public String actualPreferenceText() {
		final String txtActualPref = resources.getString(R.string.actual_preference)
				+ "\n" + resources.getString(R.string.main_screen_title);
		return txtActualPref;
	}

	/**
	 * Gives the explanation, then after ":" the app name with a fixed suffix literal, then a blank
	 * line and the thanks text.
	 */
	public String admobAlertText() {
		final String txtAlertAdmob = resources.getString(R.string.admob_alert_explanation)
				+ ":\n" + readAppName() +  " PRO\n\n" + resources.getString(R.string.thanks);
		return txtAlertAdmob;
	}

	/**
	 * Needs at least two entries: index 0 is the name and index 1 the size; any extra entries are
	 * ignored. A null or shorter array gives "". Only the name label is localized; "Size: " is a
	 * literal.
	 */
	public String fileInfoText(String[] info) {
		final StringBuilder sb = new StringBuilder();
		if (info != null && info.length >= 2) {
			final String ss = info[0];
			final String sSize = info[1];
			sb.append(resources.getString(R.string.name));
			sb.append(": ");
			sb.append(ss);
			sb.append("\n");
			sb.append("Size: ");
			sb.append(sSize);
			sb.append("\n");
		}
		return sb.toString();
	}


	/**
	 * Same one-based conversion as formatVoiceIndex: currentIndex 2 with length 9 shows "3/10".
	 */
	public String pitchText(int currentIndex, int length) {
		return resources.getString(R.string.pitch) + " " + (currentIndex+1) + "/" + (length+1);
	}

	/**
	 * Builds the same way as appendMaxCharsMessage but inline, with the share-text label and a
	 * different limit resource. It ends with a single newline instead of a blank line.
	 */
	public String shareTextMessage(int numberOfCharacters) {
		final StringBuilder sbMensaje = new StringBuilder();
		final String vComeString = toLowerText(resources.getString(R.string.share_text));
		sbMensaje.append(buildTextTooLongMessage(numberOfCharacters));
		sbMensaje.append(resources.getString(R.string.max_number_of_charts_allow_to));
		sbMensaje.append(" ");
		sbMensaje.append(vComeString);
		sbMensaje.append(": ");
		sbMensaje.append(resources.getString(R.string._15_000)).append("\n");
		return sbMensaje.toString();
	}

	public String cursorEndHelp() {
		return resources.getString(R.string.cursor_to_end_explanation);
	}

	public String cursorLeftHelp() {
		return resources.getString(R.string.cursor_to_left_explanation);
	}

	/**
	 * Returns "" when there are no resources. Otherwise the "activated" status line is followed by
	 * page and line numbers, shown exactly as passed with no one-based shift.
	 */
	public String openLastFileMessage(int page, int line) {
		String result = "";
		if (resources != null) {
			result = new StringBuilder(resources.getString(R.string.open_last_file_on_create_title))
					.append(" ")
					.append(resources.getString(R.string.activated)).append("\n")
					.append(resources.getString(R.string.page))
					.append(" ").append(page)
					.append(" ")
					.append(resources.getString(R.string.line))
					.append(" ")
					.append(line)
					.toString();
		}
		return result;
	}

}
