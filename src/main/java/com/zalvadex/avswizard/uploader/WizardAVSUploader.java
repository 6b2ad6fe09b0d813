/*
 * Assembles a wizard from page view/model pairs plus a finishing upload-status page, and drives it
 * by forwarding next, preview and finish to the wizard model and showing the model's current panel
 * in the view. After each step, refresh recomputes the button states from the model's validity and
 * position. The page models are static fields, so initApplet or main must run before v2upload
 * reads the selected path from the V2 selection model. Uploads and downloads each run on their own
 * started thread, and cancel or a successful finish ends the whole process.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.avsstudio.controler.ThreadUpload2V2;
import com.zalvadex.avsstudio.view.interf.IAppControl;
import com.zalvadex.avswizard.DialogStartWizard;
import com.zalvadex.avswizard.IStartWizardModel;
import com.zalvadex.avswizard.IStartWizardView;
import com.zalvadex.avswizard.IWizardControler;
import com.zalvadex.avswizard.Page;
import com.zalvadex.avswizard.WizardAVSSetupParams;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.market2.DownloadItem;
import com.zalvadex.market2.Downloader;
import com.zalvadex.market2.IDownloaderControl;
import com.zalvadex.model.ModelElement;
import com.zalvadex.model.channel.ChannelModel;
import com.zalvadex.urltools.URLTools;
import com.zalvadex.urltools.URLUTF8Encoder;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class WizardAVSUploader extends JApplet implements IWizardControler {
	private static final long serialVersionUID = -1308348939390791928L;

	/**
	 * Server host used only when neither the simulation nor the debug flag in Config is set.
	 */
	private static final String DEFAULT_SERVER = "bf.uploads.example";

	private IStartWizardModel iSWModel;
	private IStartWizardView iSWView;

	/**
	 * Static so that the instance method v2upload can reach models built in the static factories;
	 * each call to initApplet or main replaces them.
	 */
	private static PageModelSelectSessions pageModelSelectSessions;
	private static PageModelMarketCode pageModelMarketCode;
	private static PageModelContinueDownloading pageModelCd;
	private static PageModelUploadingStatus pageModelUploadingStatus;
	private static PageModelSelectV2 pageModelSelectV2;

	public WizardAVSUploader(IStartWizardModel iSWModel, IStartWizardView iSWView) {
		init(iSWModel, iSWView);
	}

	/**
	 * The view and model are linked to each other and to this controller before any navigation
	 * call, which reads the model through the view.
	 */
	private void init(IStartWizardModel iSWModel, IStartWizardView iSWView) {
		this.iSWModel = iSWModel;
		this.iSWView = iSWView;
		this.iSWView.setModel(iSWModel);
		this.iSWView.setControler(this);
		this.iSWModel.setControler(this);
		URLTools app = URLTools.createSession();
		// In simulation or debug mode the "server" property is used, falling back to
		// localhost:8080 when it is absent.
		if (!Config.isSim && !Config.isDebug) {
			app.setServer(DEFAULT_SERVER);
		} else {
			String s = "localhost:8080";
			app.setServer(Config.config.getProperty("server", s));
		}
	}

	/**
	 * Page order here is V2 selection, market code, continue downloading, session selection. The
	 * continue-downloading and session models take the market code model, and the finish model
	 * reads the session, market code and V2 models.
	 */
	public static IWizardControler initApplet(IStartWizardView iSWView) {
		Config.locale = "cs";
		List<Page> pages = new ArrayList<Page>();
		pageModelSelectV2 = new PageModelSelectV2();
		pages.add(new Page(new PageViewSelectV2(pageModelSelectV2), pageModelSelectV2));
		pageModelMarketCode = new PageModelMarketCode();
		PageViewMarketCode pageViewMarketCode = new PageViewMarketCode(pageModelMarketCode);
		pages.add(new Page(pageViewMarketCode, pageModelMarketCode));
		pageModelCd = new PageModelContinueDownloading(pageModelMarketCode);
		PageViewContinueDownloading pageViewContinueDownloading = new PageViewContinueDownloading(pageModelCd);
		pages.add(new Page(pageViewContinueDownloading, pageModelCd));

		pageModelSelectSessions = new PageModelSelectSessions(pageModelMarketCode);
		pages.add(new Page(new PageViewSelectSession(pageModelSelectSessions, true), pageModelSelectSessions));
		pageModelUploadingStatus = new PageModelUploadingStatus(pageModelSelectSessions, pageModelMarketCode,
				pageModelSelectV2);
		Page finishPage = new Page(new PageViewUploadingStatus(pageModelUploadingStatus), pageModelUploadingStatus);
		WizardAVSSetupParams setupParams = new WizardAVSSetupParams(pages, finishPage);
		// setupParams is passed where an IStartWizardModel is expected, so it serves as the wizard
		// model holding both the pages and the finish page.
		return new WizardAVSUploader(setupParams, iSWView);

	}

	/**
	 * Standalone launcher that builds the same pages in a different order: market code first and
	 * V2 selection third. A button opens the wizard dialog.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("DragSelectDropReordering");

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		List<Page> pages = new ArrayList<Page>();
		pageModelMarketCode = new PageModelMarketCode();
		PageViewMarketCode pageViewMarketCode = new PageViewMarketCode(pageModelMarketCode);
		pages.add(new Page(pageViewMarketCode, pageModelMarketCode));

		pageModelCd = new PageModelContinueDownloading(pageModelMarketCode);
		PageViewContinueDownloading pageViewContinueDownloading = new PageViewContinueDownloading(pageModelCd);
		pages.add(new Page(pageViewContinueDownloading, pageModelCd));

		pageModelSelectV2 = new PageModelSelectV2();

		pages.add(new Page(new PageViewSelectV2(pageModelSelectV2), pageModelSelectV2));
		pageModelSelectSessions = new PageModelSelectSessions(pageModelMarketCode);
		pages.add(new Page(new PageViewSelectSession(pageModelSelectSessions, true), pageModelSelectSessions));
		pageModelUploadingStatus = new PageModelUploadingStatus(pageModelSelectSessions, pageModelMarketCode,
				pageModelSelectV2);

		Page finishPage = new Page(new PageViewUploadingStatus(pageModelUploadingStatus), pageModelUploadingStatus);
		WizardAVSSetupParams setupParams = new WizardAVSSetupParams(pages, finishPage);

		DialogStartWizard dialog = new DialogStartWizard();
		final WizardAVSUploader uploader = new WizardAVSUploader(setupParams, dialog);

		JButton button = new JButton("use selected");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent action) {

				IWizardControler d = uploader;
				// init returns to page 0, so each button press restarts the wizard from its first
				// page.
				d.init();
				d.setVisible(true);
			}
		});
		frame.getContentPane().add(button);

		frame.pack();
		frame.setLocationRelativeTo(null);
		Tools.centerDialog(dialog, frame);
		frame.setVisible(true);
	}

	public void setVisible(boolean visible) {
		iSWView.setVisible(visible);
	}

	public void init() {
		iSWModel.setCurrentPage(0);
		iSWView.setPagePanel(iSWModel.getCurrentPanel());
		refresh();
	}

	/**
	 * Finish is enabled only on a valid last page, Next only on a valid page that is not last, and
	 * Previous on any page but the first. For example, on valid page 0 of 4, Next is on and Finish
	 * and Previous are off. pack resizes the dialog to the new panel.
	 */
	private void refresh() {
		iSWView.setFinishEnable(iSWModel.isValid() && iSWModel.isLastPage());
		iSWView.setNextEnable(iSWModel.isValid() && !iSWModel.isLastPage());
		iSWView.setPreviewEnable(!iSWModel.isFirsPage());
		iSWView.repaint();
		iSWView.pack();
	}

	/**
	 * With a finish page, the navigation buttons are hidden and the status panel is shown; without
	 * one, the dialog is simply hidden.
	 */
	public void finish() {
		if (iSWModel.existsFinishPage()) {
			iSWModel.activateFinishPanel();
			iSWModel.repaintModel();
			iSWView.hideButtons();
			iSWView.setPagePanel(iSWModel.getFinishPanel());
			refresh();
		} else {
			iSWView.setVisible(false);
		}
	}

	public void preview() {
		iSWModel.preview();
		iSWView.setPagePanel(iSWModel.getCurrentPanel());
		refresh();
	}

	public void next() {
		iSWModel.next();
		Log.logger.log(Level.INFO, "iSWModel.getCurrentPanel() = " + iSWModel.getCurrentPanel());
		iSWView.setPagePanel(iSWModel.getCurrentPanel());
		refresh();
	}

	public void cancel() {
		iSWModel.setWasCanceled(true);
		iSWView.setVisible(false);
		// System.exit ends the whole JVM, not just the wizard dialog.
		System.exit(0);
	}

	/* from IWizardControler */

	public void modelChanged() {
		refresh();
	}

	/* from IWizardControler */
	public Dialog getDialog() {
		return iSWView.getDialog();
	}

	/**
	 * The upload thread is given to the view as its progress control, then started. The return
	 * value is isDone read right after start, so it reflects the thread's state at that moment
	 * only.
	 */
	public boolean v2upload(ChannelModel cm, IProgressView view) {
		ThreadUpload2V2 upload;
		upload = new ThreadUpload2V2(cm, pageModelSelectV2.getValidPath(), view, IAppControl.UploadTo.UPLOAD, true);
		view.setiProgressControl(upload);
		upload.start();
		Log.logger.log(Level.INFO, "upload.isDone = " + upload.isDone());
		if (upload.isDone()) {
			return true;
		}
		return false;

	}

	/**
	 * Builds a one-item list, since the loop runs once. The URL is the session's base URL plus
	 * getfile.jsp with content type audio/mp3, the directory and the file name, and the target is
	 * the bare file name. The completion flag is cleared and the size recorded before the
	 * Downloader thread starts.
	 */
	public void startDownload(ChannelInfo ci, IDownloaderControl idc) {
		ArrayList list = new ArrayList();
		ci.setDownloadComplete(false);
		URLTools app = URLTools.createSession();

		for (int i = 0; i < 1; i++) {

			ModelElement mi = new ModelElement();
			mi.setDir(ci.getDir());
			mi.setSize(ci.getSize());
			mi.setFileName(ci.getFileName());

			// The file name is URL-encoded as UTF-8 for the fname query parameter.
			String s = URLUTF8Encoder.encode(mi.getFileName());
			String url = app.getUrlName() + "getfile.jsp?ct=audio/mp3&dname=" + mi.getDir() + "&fname=" + s;
			String target = mi.getFileName();
			ci.setDownloadSize(mi.getSize());

			list.add(new DownloadItem(url, target, mi));
		}

		Downloader d = new Downloader(list, idc, URLTools.createSession());
		d.start();
	}

	/**
	 * After the view is marked done, a modal message shows the localized success text, and cancel
	 * then ends the process.
	 */
	public void setDone() {
		iSWView.setDone();
		JOptionPane.showMessageDialog(null, Config.getSrb().getString("DownloadingSuccess"), "",
				JOptionPane.INFORMATION_MESSAGE);
		cancel();
	}
}
