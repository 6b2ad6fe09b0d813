/*
 * Talks to a single web server over HTTP POST through one lazily created instance, optionally via
 * an HTTP proxy. sendRequest is the core: it builds the URL from urlName, sends the session cookie
 * once one is known, and captures that cookie from the first response's Set-Cookie header. It then
 * stores the response lines in the static lines array, ending them with a null, and sets idx to
 * their count. The higher-level calls (login, checkCode, test, feedback, result, lists) post form
 * data through sendRequest, then read lines and idx and record a message in connectionStatus. All
 * state is static and each request overwrites it.
 */
package com.zalvadex.urltools;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

// this makes connection with server -  this class assume only one connection (one thread)

public class URLTools {
    /**
     * At most MAX_LINES-1 lines are stored, which always leaves a slot for the null terminator.
     * Any further lines are read and dropped.
     */
    private static final int MAX_LINES = 5000;
	private final static int CONNECT_TIMEOUT_MS = 4000; //ms
	/**
	 * Holds the name=value part of the Set-Cookie header, cut at the first ';'. Once set, it is
	 * never re-read from later responses.
	 */
	private static String sessionID=null;
	private static String urlName =
		"http://localhost:8080/AVS_BF2/";
	private static URL url;
	private static URLConnection uc;
	static String login ="janko";
	static String heslo ="hrasko";
	/**
	 * Every request reuses this one array, and sendRequest returns it directly. A result held by a
	 * caller therefore changes on the next request.
	 */
	static String[] lines = new String[MAX_LINES];
	/**
	 * Number of lines stored by the most recent request, not counting the null terminator.
	 */
	private static int idx;
	private static String connectionStatus;
	private static SocketAddress proxyAddress = null;
	private static URLTools urlTools = null;
    private String marketCode;

    /**
     * Posts an empty body through a fixed proxy on localhost port 3128, capturing the cookie as
     * sendRequest does, and logs every line. It returns the shared lines array even after a caught
     * IOException, so the array may still hold an earlier response.
     */
    public String[] testProxy() {
		try {
			InetSocketAddress adr = new InetSocketAddress("localhost", 3128);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, adr); 
			url = new URL("http://www.w3schools.com/Html/tryit_view.asp");
			try {
				uc= url.openConnection(proxy);
				uc.setDoInput(true);
				uc.setDoOutput(true);


				uc.connect();
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream()));
				out.write("");
				out.flush();
				if (sessionID==null) {
					sessionID=uc.getHeaderField("Set-Cookie");
					if (sessionID==null) {
						return null;
					}
					sessionID = sessionID.substring(0,sessionID.indexOf(';'));
					Log.logger.log(Level.INFO, sessionID);
				}

				InputStreamReader isr = new InputStreamReader(uc.getInputStream());
				BufferedReader reader = new BufferedReader(isr);
		        String line;
		        idx=0;
		        while ((line = reader.readLine())!=null) {
		        	if (idx+1<MAX_LINES) {
		        		lines[idx++]=line;		        	
		        	}
		        
		        	Log.logger.log(Level.INFO, line);
		        }
		        lines[idx]=null;
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

        return lines;
	}

	/**
	 * Private so that instances come only from createSession.
	 */
	private URLTools()
    {

    }
	
	public String[] sendRequest(String path, String data) {
        return sendRequest(path, data, false);
	}
	
	/**
	 * With absolutePath false, ".jsp" is appended. For example, "login" becomes
	 * urlName+"login.jsp", while "bglist.jsp" with true is used as given.
	 */
	public String[] sendRequest(String path, String data, boolean absolutePath) {		
		try {
			if (absolutePath) {
                url= new URL(urlName+path);
            }
            else {
                url= new URL(urlName+path+".jsp");
            }

			if (proxyAddress!= null) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress); 
				uc= url.openConnection(proxy);
			} else {
				uc= url.openConnection();
			}
			
			// send the session cookie once a session exists
			if (sessionID!= null) {
				// The Cookie header joins the current login name with the stored session cookie.
				uc.setRequestProperty("Cookie","login_name="+login+";"+sessionID);	
				uc.setRequestProperty("Referer",urlName+"bf.jsp?gsr=123");
			}
			uc.setConnectTimeout(CONNECT_TIMEOUT_MS);
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.connect();
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream()));
			out.write(data);
			out.flush();
			// Before a session exists, a response without Set-Cookie is treated as a failure and
			// returns null.
			if (sessionID==null) {
				sessionID=uc.getHeaderField("Set-Cookie");
				if (sessionID==null) {
					return null;
				}
				sessionID = sessionID.substring(0,sessionID.indexOf(';'));
				Log.logger.log(Level.INFO,sessionID);
			}

			InputStreamReader isr = new InputStreamReader(uc.getInputStream());
			BufferedReader reader = new BufferedReader(isr,32768);
			String line;
			idx=0;
			while ((line = reader.readLine())!=null) {
				if (idx+1<MAX_LINES) {
					lines[idx++]=line;
				}
			}
		    // The terminator lets callers that walk the returned array stop at the first null.
		    lines[idx]=null;
		    out.close();
		    reader.close();
		    return lines;
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		}	
	}

	/**
	 * Posts the credentials and also stores them in the static fields used for the Cookie header.
	 * Success needs idx above 1 and some line equal to "ok". For example, {"", "ok"} gives true,
	 * but a lone {"ok"} gives false.
	 */
	public boolean login(String login, String heslo) {
		URLTools.login = login;
		URLTools.heslo = heslo;
		String[] s = sendRequest("login", "login="+login+"&heslo="+heslo+"&prihlasit=prihlas");
		if (s==null) {
			connectionStatus ="Error connection";
			return false;
		}
        for (int i=0; i<idx;i++) {
        	Log.logger.log(Level.INFO,"##"+lines[i]);
        	if (idx>1 && lines[i].equals("ok")) {
        	    connectionStatus ="Connected";
        		return true;
        	}
        }
        connectionStatus ="Wrong username or password";
		return false;
	}

	public String getConnectionStatus() {
		return connectionStatus; 		
	}
	  
	/**
	 * Posts gsr=10 to bf and only logs the reply.
	 */
	public void sendData() {
        sendRequest("bf", "gsr=10");
        for (int i = 0; i < idx; i++) {
            Log.logger.log(Level.INFO, "##" + lines[i]);
        }
    }

    public static void main(String[] args) {
	}


    public String[] readList() {
        return sendRequest("list", "lang="+Config.locale);
     }

    /**
     * Copies the reply to the file, starting from the second line and stopping at the null
     * terminator.
     */
    public boolean readToFile(File file) {
        String[] result = sendRequest("getmarket2.jsp", "", true);
        if (result == null) return false;

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            for (int i = 1; i<result.length; i++){
                try {
                    if (result[i] == null)
                        break;
                    if (result[1].length()>0)
                       bw.write(result[i]+"\n");
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            bw.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parameters are joined into the body as given, with no encoding.
     */
    public String[] readSession(String dbfile, String version, String build, String bg, String other) {
        Log.logger.log(Level.INFO, "Request session -file="+dbfile+"&version="+version+"&build="+build+"&bg="+bg+"&other="+other);
        String[] unparsedSession =
                sendRequest("session", "file="+dbfile+"&version="+version+"&build="+build+"&bg="+bg+"&other="+other);
        Log.logger.log(Level.INFO, "Received session:");
        for (int i = 0; i < unparsedSession.length; i++) {
            if (unparsedSession[i]==null) {
                break;
            }
            Log.logger.log(Level.INFO, unparsedSession[i]);
        }
        return unparsedSession;
    }



    /**
     * Expects host or host:port; null leaves the current server unchanged.
     */
    public void setServer(String server) {
        if (server!=null)
            urlName = "http://"+server+"/AVS_BF2/";
    }

	/**
	 * Posts an empty login. A second reply line containing "wron" (case-insensitive) is taken as
	 * proof that the server application answered.
	 */
	public boolean test() {

		String[] s = sendRequest("login", "");
		if (s==null) {
			connectionStatus ="Error connection";
			return false;
		}
		if (idx>1 && lines[1].toLowerCase().contains("wron")) {
			connectionStatus="OK";
			return true;
		}
		connectionStatus ="Connection is OK but server not";
		return false;		
	}

	/**
	 * Both arguments must be non-null to enable the proxy; otherwise it is cleared. A non-numeric
	 * port makes Integer.parseInt throw NumberFormatException.
	 */
	public void setProxyAddress(String host, String port) {
		if(host!=null && port!=null) {
			proxyAddress = new InetSocketAddress(host, Integer.parseInt(port));
		}
		else {
			proxyAddress = null;
		}		
	}
	
	public SocketAddress getProxyAddress() {
		return proxyAddress;
	}
	
    /**
     * With includeLog set, reads log.txt from the working directory. If the file is missing or
     * unreadable, the feedback is still sent with whatever part of the log was read.
     */
    public void sendFeedback(String feedback, boolean includeLog) {
        StringBuffer dbLog = new StringBuffer();

        if (includeLog) {
            BufferedReader br;
            try {
                br = new BufferedReader(new FileReader("log.txt"));
                try {
                    String line;
                    while ((line = br.readLine())!=null) {
                       dbLog.append(line+"\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        String[] s;
        if (includeLog) {
            Log.logger.log(Level.INFO, "send feedback with log size="+dbLog.length());
            s = sendRequest("feedback", "fb="+URLUTF8Encoder.encode(feedback)+"&log="+URLUTF8Encoder.encode(dbLog.toString()));
        
        } else {
            s = sendRequest("feedback", "fb="+URLUTF8Encoder.encode(feedback));
        }

		if (s==null) {
			connectionStatus ="Error connection";
		}
    }


	/**
	 * Scans from the second line and returns the first line longer than 5 characters. For example,
	 * {"", "abc", "result123", null} returns "result123", while {"", "ab", null} returns null. On
	 * a failed request it returns "".
	 */
	public String sendAsk4Result(boolean manualExit) {  
        StringBuffer result = new StringBuffer();
		String[] s = sendRequest("result", "manualexit="+manualExit);
        String line = "";
		if (s!=null) {	
			for (int i = 1; i<s.length; i++) {
                line = s[i];
				Log.logger.log(Level.INFO,s[i]);
                if (line==null || line.length() > 5) {
                    break;
                }
			}
		} else {	
			connectionStatus ="Error connection";
			Log.logger.log(Level.INFO,connectionStatus);
		}
        return line;
	}

	/**
	 * Path is used as given, with no ".jsp" appended; on failure it returns null after logging a
	 * warning.
	 */
	public String[] getSoundList() {

        StringBuffer result = new StringBuffer();
		String[] s = sendRequest("bglist.jsp", "", true);
		if (s==null) {
			connectionStatus ="Error connection";
			Log.logger.log(Level.WARNING,connectionStatus);
		}
		return s;
	}	
    
    public String getUrlName() {
        return urlName;
    }

    /**
     * Lazily builds the single instance, which all callers share along with the static connection
     * state.
     */
    public static URLTools createSession() {
        if (urlTools==null) {
            urlTools = new URLTools();
        }
        return urlTools;
    }

    /**
     * Treats filename as a full URL and sends no session cookie. Returns null on any failure.
     */
    public InputStream getInputStream(String filename) {
            try {
                url= new URL(filename);
                if (proxyAddress!= null) {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress); 
                    uc= url.openConnection(proxy);
                } else {
                    uc= url.openConnection();
                }
                return uc.getInputStream();
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        }
    
    /**
     * Only opens the URLConnection without calling connect, so the result reflects URL parsing and
     * connection setup rather than a server reply.
     */
    public boolean fileExists(String filename) {
        try {
            url= new URL(filename);
            if (proxyAddress!= null) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress); 
                uc= url.openConnection(proxy);
            } else {
                uc= url.openConnection();
            }
            return true;

        } catch (MalformedURLException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Stores the code on the instance, then applies the same success rule as login: idx above 1
     * and a line equal to "ok".
     */
    public boolean checkCode(String marketCode) {
        Log.logger.log(Level.INFO,"check code: "+marketCode);
        this.marketCode = marketCode;

        String[] s = sendRequest("checkmc", "mc="+marketCode);
		if (s==null) {
			connectionStatus ="Error connection";
			return false;
		}
        for (int i=0; i<idx;i++) {
        	Log.logger.log(Level.INFO,"##"+lines[i]);
        	if (idx>1 && lines[i].equals("ok")) {
        	    connectionStatus ="Connected";
        		return true;
        	}
        }
        connectionStatus ="Wrong market code";
		return false;        
    }
}
