/*
 * Drives the market dialog: it logs the user in, loads the server's song list and the locally
 * stored purchased list, and hands a list model built from them to the dialog. The dialog calls
 * back through IMarketControl when the user clicks an icon, buys, downloads, uses or cancels, and
 * each button action works on the element held in currentNodeListElement. Downloads run through a
 * Downloader that reports progress and completion back through IDownloaderControl. After a
 * download completes, the purchased entries are appended to the local model and saved. One shared
 * instance is reached through getInstance.
 */
package com.zalvadex.market2;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.dialog.DialogProgress;
import com.zalvadex.bfonline.view.controler.BfLoginCtrl;
import com.zalvadex.common.Tools;
import com.zalvadex.common.tools.Log;
import com.zalvadex.model.schema.MarketFile;
import com.zalvadex.urltools.URLTools;
import com.zalvadex.urltools.URLUTF8Encoder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MarketControler implements IMarketControl, IDownloaderControl {

	private String strUrl = "getmarket2.jsp";

	private IPanelMarket	iPanelMarket;

	private ModelPurchased				modelPurchased;
	private ListModelPurchased						listModelPurchased;
	/**
	 * Holds the entries read from purchased.xml in the home path; new purchases are appended to it
	 * and it is written back after each completed download.
	 */
	private ModelPurchased				localModelPurchased;//local model


	/**
	 * Element last clicked in the dialog; clickOut clears it, and startDownload and startBuy act
	 * on whatever it holds.
	 */
	private NodeListElement					currentNodeListElement = null;

	private Downloader			downloader;
	private static JFrame		frame;
	private DialogProgress		dp;
	/**
	 * Items of the current download; rebuilt by each startDownload and walked again in
	 * downloadIsCompleted.
	 */
	private List<DownloadItem>	listDownloaded;
	/**
	 * True when no login succeeded, in which case the local purchased list also serves as the
	 * market model.
	 */
	private boolean				isOnlyLocal = false;

	/**
	 * Set by useSelected and cleared by cancel; getSelectedNode returns nothing unless it is true.
	 */
	private boolean				isUse = false;

	/**
	 * Elements finished while the dialog is showing; show empties it each time.
	 */
	private List<NodeListElement>	downloaded = new ArrayList<NodeListElement>();
	private boolean				downloadIsCompleted;

	private boolean				isLogged = false;

	private static MarketControler	instance = null;

	/**
	 * Sum of getSize over every queued item, used as the divisor in setProgress.
	 */
	private long	downloadSize;

	private String	userName;

	/* for test only */
	public static void main(String[] args) {
		// Overwrites purchased.xml with an empty purchased element before the frame opens, so the
		// test starts with no local purchases.
		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>";
		xml+="<purchased>";
		xml+="</purchased>";

		try {
			FileOutputStream fos = new FileOutputStream(Config.getHomePath()+"purchased.xml");
			fos.write(xml.getBytes());
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		frame = new JFrame("DragSelectDropReordering");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JButton button= new JButton("use selected");
		button.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e)
	      {
	    	  MarketControler mc = MarketControler.getInstance();
	    	  mc.show();
	    	  System.out.println("selected = "+mc.getSelectedNode());

	      }
	    });

		frame.getContentPane().add(button);

		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		

	}

	/**
	 * The first call builds the controller, whose constructor already logs in and loads both
	 * models, so it may open a login dialog.
	 */
	public static MarketControler getInstance()
	{
		if(instance==null)
			instance = new MarketControler();
		return instance;
	}

	private MarketControler()
	{
		start(true);

	}

	/**
	 * The log flag decides whether stored credentials may be used for an automatic login. When
	 * login succeeds, the server list is written to temp.xml in the home path and parsed from
	 * there; otherwise only the local list is used. initModel runs in both cases.
	 */
	private void start(boolean log)
	{
		login(log);
		if(isLogged)
		{
			isOnlyLocal = false;
			URLTools sstools = URLTools.createSession();
			Log.logger.log(Level.INFO,sstools.getUrlName()+strUrl);
			File f = new File(Config.getHomePath()+"temp.xml");
			sstools.readToFile(f);
			try {
				modelPurchased = new ModelPurchased(new FileInputStream(f));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else
		{
			isOnlyLocal = true;
		}


		initModel();
	}

	private void initModel()
	{

		// Reloaded on every call, so a logout or a new login sees the file as last saved.
		setLocalModelPurchased( new ModelPurchased(Config.getHomePath()+"purchased.xml"));
		if(isOnlyLocal)
			modelPurchased = getLocalModelPurchased();

		System.out.println("localP id="+getLocalModelPurchased());
		// Every song already in the local list is flagged as bought in the market model; in
		// local-only mode both are the same object, so this flags the local entries themselves.
		for(int i = 0;i < getLocalModelPurchased().getSize();i++)
		{
			String id = getLocalModelPurchased().getSongId(i);
			Log.logger.log(Level.INFO,"vlastni:"+id);
			modelPurchased.setBought(id);
		}
		Log.logger.log(Level.INFO,"model:"+modelPurchased.getSize());

		setListModelPurchased( new ListModelPurchased(modelPurchased));

		// The dialog is created once; later calls only give it the new list model.
		if(iPanelMarket==null)
			iPanelMarket = new DialogMarket(getListModelPurchased());
		else
			iPanelMarket.setListModelPurchased(getListModelPurchased());

		iPanelMarket.setHandler(this);
		iPanelMarket.setLoginName(userName);
	}

	/**
	 * Stored credentials give an automatic login only when log is true; otherwise the interactive
	 * login dialog runs. userName follows the outcome and is null when not logged in.
	 */
	private void login(boolean log)
	{

		BfLoginCtrl bflc = new BfLoginCtrl(URLTools.createSession(),frame,true);
		if(bflc.isKnowUserAndPassword() && log)
		{

			isLogged = bflc.automaticLogin();
		}else
		{

			bflc.start();
			if(bflc.isOK())
				isLogged = true;
			else
				isLogged = false;
		}

		if(!isLogged)
			userName = null;
		else
			userName = bflc.getUserName();

		if(iPanelMarket!=null)
			iPanelMarket.setLoginName(userName);
	}

	/**
	 * Drops back to local-only mode and rebuilds the models from purchased.xml without contacting
	 * the server.
	 */
	private void logout()
	{
		isLogged = false;
		userName = null;
		iPanelMarket.setLoginName(userName);
		isOnlyLocal = true;
		initModel();

	}



	public void show() {
		downloaded.clear();
		iPanelMarket.setVisible(true);
	}

	/**
	 * Returns the clicked element only after useSelected and only if it is bought; after a cancel,
	 * or for an unbought element, it returns null.
	 */
	public NodeListElement getSelectedNode()
	{
		if(isUse)
			if(currentNodeListElement!=null && currentNodeListElement.isBought())
				return currentNodeListElement;
			else
				return null;
		else
			return null;

	}

	@Override
	public void iconClick(NodeListElement el) {
		// With several dependencies, the loop leaves the title of the last one here, so only that
		// name appears in the detail text.
		String dependName = null;

		currentNodeListElement = el;
		if(el.getDependSongId()!=null)
		{
			List<String> list = el.getDependSongId();
			for(int i = 0;i < list.size();i++)
			{
				String id = list.get(i);
				NodeListElement enle = getListModelPurchased().getModelPurchased().getNodeListElement(id);
				dependName = enle.title;

			}
		}
		iPanelMarket.setDetailText(
				"Nazev: "+el.getName()+" - "+el.getMin()+
				"\nPrice:"+(el.getPrice()==null?0:el.getPrice())+
				(dependName==null?"":"\nBude stazeno take:"+dependName)
				+(el.isBought()?"\nZakoupeno":""));
		// Exactly one button is enabled: Use for a bought element, Buy for a price above zero,
		// Download otherwise. For example, a null price or "0" enables Download, while "1.5"
		// enables Buy.
		if(el.isBought())
		{
			iPanelMarket.setBtnDownload(false);
			iPanelMarket.setBtnBuy(false);
			iPanelMarket.setBtnUse(true);
		}
		else
		if(el.getPrice()!=null && Double.parseDouble(el.getPrice())>0 )
		{ iPanelMarket.setBtnDownload(false);
		iPanelMarket.setBtnBuy(true);
		iPanelMarket.setBtnUse(false);
		}
		else
		{
			iPanelMarket.setBtnDownload(true);
			iPanelMarket.setBtnBuy(false);
			iPanelMarket.setBtnUse(false);
		}

		// The icon of each dependency is also selected in the dialog.
		if(el.getDependSongId()!=null)
		{
			List<String> list = el.getDependSongId();
			for(int i = 0;i < list.size();i++)
			{
				String id = list.get(i);
				iPanelMarket.selectDependIcon(getListModelPurchased().getElementById(id));
			}
		}

	}

	/**
	 * Queues the clicked element and each of its unbought dependencies, each with a getfile.jsp
	 * source URL and a local destination, then opens a modal progress dialog while the Downloader
	 * runs.
	 */
	@Override
	public void startDownload() {
		listDownloaded = new ArrayList<DownloadItem>();
		setDownloadIsCompleted(false);
		URLTools sstools = URLTools.createSession();

		downloadSize = 0;

		String from = sstools.getUrlName()+"getfile.jsp?ct=audio/mp3&dname="+currentNodeListElement.getDir()+"&fname="+URLUTF8Encoder.encode(currentNodeListElement.getMarketFile().getFile().getName());
		String to = currentNodeListElement.getFileName();
		// A main destination outside the AVS path cancels the whole download, while a dependency
		// outside it is only skipped.
		if(!isInsideAvsPath(to))
		{
			Log.logger.log(Level.WARNING,"destination outside of avs path = "+to);
			return;
		}

		downloadSize = currentNodeListElement.getSize();


		DownloadItem di = new DownloadItem(from,to,currentNodeListElement);
		listDownloaded.add(di);

		//possible depend songs
		List<String> list = currentNodeListElement.getDependSongId();
		for(int i = 0;list != null && i < list.size();i++)
		{
			String id = list.get(i);
			if(id!=null)
			{
				NodeListElement el = modelPurchased.getNodeListElement(id);
				if(!el.isBought())
				{
					from = sstools.getUrlName()+"getfile.jsp?ct=audio/mp3&dname="+el.getDir()+"&fname="+URLUTF8Encoder.encode(el.getMarketFile().getFile().getName());
					Log.logger.log(Level.INFO,"from = "+from);
					// Dependency destinations are built from the AVS path, the element's directory
					// and its file name.
					to = Config.getAvsPath()+el.getDir()+Config.getBackslash()+el.getFile().getName();
					if(!isInsideAvsPath(to))
					{
						Log.logger.log(Level.WARNING,"destination outside of avs path = "+to);
						continue;
					}
					DownloadItem di2 = new DownloadItem(from,to,el);
					downloadSize += el.getSize();
					listDownloaded.add(di2);
				}
			}

		}

		iPanelMarket.setBtnDownload(false);
		dp = new DialogProgress(frame, true);
		Tools.centerDialog(dp,frame);
		downloader = new Downloader(listDownloaded,this,URLTools.createSession());
		dp.setiProgressControl(downloader);
		downloader.start();
        // setVisible on a modal dialog blocks here until hideProgress closes it.
        dp.setModal(true);
        dp.setVisible(true);


	}


	/**
	 * Both paths are made canonical, which resolves .. segments, and then the target's parents are
	 * walked upward; the path counts as inside only when some strict ancestor equals the base. For
	 * base /x/avs, /x/avs/d/a.mp3 passes, but /x/avs/../b.mp3 becomes /x/b.mp3 and fails. The base
	 * itself, or a path that cannot be resolved, gives false.
	 */
	private static boolean isInsideAvsPath(String path)
	{
		try {
			File base = new File(Config.getAvsPath()).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			for(File p = target.getParentFile(); p != null; p = p.getParentFile())
			{
				if(p.equals(base))
					return true;
			}
		} catch (IOException e) {
			Log.logger.log(Level.WARNING,"path not resolvable = "+path);
		}
		return false;
	}

	@Override
	public void startBuy() {
		// the server's payment answers "paid" when the purchase went through
		String[] reply = URLTools.createSession().sendRequest("buy", "id="+URLUTF8Encoder.encode(currentNodeListElement.getId()));
		// Counts as paid only when some reply line equals "paid" exactly; a null reply counts as
		// unpaid.
		boolean isPaid = reply!=null && Arrays.asList(reply).contains("paid");
		Log.logger.log(Level.INFO,"buy "+currentNodeListElement.getId()+" paid = "+isPaid);
		if(isPaid)
			startDownload();
		else
			JOptionPane.showMessageDialog(frame, Config.getSrb().getString("NotPaid"));
	}

	/**
	 * Forgets the clicked element and disables all three buttons.
	 */
	@Override
	public void clickOut() {
		currentNodeListElement = null;
		iPanelMarket.setBtnDownload(false);
		iPanelMarket.setBtnBuy(false);
		iPanelMarket.setBtnUse(false);
	}

	@Override
	public void setProgress(long value) {
		// Turns the amount done into a percentage of downloadSize; for example, 512 of 2048 gives
		// 25. The product is computed in long before the cast.
		int val = (int)(value*100/downloadSize);
		dp.setPercent(val);

	}

	/**
	 * Marks each downloaded id as bought in the market model, appends the same MarketFile to the
	 * local model and records it in downloaded. It then closes the progress dialog and saves the
	 * local list to purchased.xml.
	 */
	@Override
	public void downloadIsCompleted() {
		Log.logger.log(Level.INFO,"");
		setDownloadIsCompleted(true);
		for(DownloadItem di:listDownloaded)
		{
			String id = ((NodeListElement)di.getObject()).getId();
			modelPurchased.setBought(id);
			MarketFile me =modelPurchased.getElement(id);
			getLocalModelPurchased().addElementAtLast(me);

			getDownloaded().add(new NodeListElement(me));
		}

		iPanelMarket.repaint();
		hideProgress(); // after the modal dialog is shown
		getLocalModelPurchased().saveFile();

	}

	@Override
	public void setText(String text) {
		dp.setLblText(text);
	}

	@Override
	public void useSelected() {
		setUse(true);
		iPanelMarket.close();

	}

	@Override
	public void cancel() {
		setUse(false);
		iPanelMarket.close();

	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}

	public boolean isUse() {
		return isUse;
	}

	public List<NodeListElement> getDownloaded() {
		return downloaded;
	}

	public void setListModelPurchased(ListModelPurchased listModelPurchased) {
		this.listModelPurchased = listModelPurchased;
	}

	public ListModelPurchased getListModelPurchased() {
		return listModelPurchased;
	}

	public boolean isDownloadIsCompleted() {
		return downloadIsCompleted;
	}

	public void setDownloadIsCompleted(boolean downloadIsCompleted) {
		this.downloadIsCompleted = downloadIsCompleted;
	}

	public ModelPurchased getLocalModelPurchased() {
		return localModelPurchased;
	}

	public void setLocalModelPurchased(ModelPurchased localModelPurchased) {
		this.localModelPurchased = localModelPurchased;
	}

	/**
	 * When logged in, this logs out; otherwise it runs start(false), which always shows the login
	 * dialog rather than using stored credentials.
	 */
	@Override
	public void loginLogout() {
		if(isLogged)
			logout();
		else
			start(false);

	}

	/**
	 * Closes the progress dialog without marking anything bought or saving.
	 */
	@Override
	public void downloadIsCanceled() {
		Log.logger.log(Level.INFO,"");

		setDownloadIsCompleted(false);
		iPanelMarket.repaint();
		hideProgress();
	}

	private void hideProgress() {
		// Posting the hide to the event queue lets it take effect even when called while
		// startDownload is still blocked inside setVisible.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dp.setVisible(false);
			}
		});
	}


}
