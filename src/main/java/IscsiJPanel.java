import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel with buttons to connect and disconnect an iSCSI optical drive.
 *
 */
public class IscsiJPanel extends JPanel {

    /**
     * Constructs an <code>IscsiJPanel</code> object.
     */
    public IscsiJPanel() {
        initComponents();
    }

    public IscsiJPanel(String sa) {           
        initComponents();
        networkDriveAddr = sa;
        serverAddress = "http://"+sa;
	System.setProperty("http.proxyHost", "proxy.example");
	System.setProperty("http.proxyPort", "8080");

    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">        
        jConnectButton = new javax.swing.JButton();
        jDisconnectButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setPreferredSize(new java.awt.Dimension(470, 400));
        jConnectButton.setText("Connect");
        jConnectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConnectButtonActionPerformed(evt);
            }
        });

        jDisconnectButton.setText("Disconnect");
        jDisconnectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDisconnectButtonActionPerformed(evt);
            }
        });

        jLabel1.setBackground(new java.awt.Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setText("Press \"Connect\" button, if you'd like to connect the ISCSI ODD.");
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        jLabel1.setMaximumSize(new java.awt.Dimension(400, 400));
        jLabel1.setMinimumSize(new java.awt.Dimension(400, 400));
        jLabel1.setPreferredSize(new java.awt.Dimension(380, 20));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(79, 79, 79)
                .add(jConnectButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(52, 52, 52)
                .add(jDisconnectButton)
                .addContainerGap(140, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(46, Short.MAX_VALUE)
                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 410, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(147, Short.MAX_VALUE)
                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(31, 31, 31)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jConnectButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jDisconnectButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(159, 159, 159))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jConnectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jConnectButtonActionPerformed

        boolean temp = iscsiServiceCheck();
        if(!temp) {
            JOptionPane.showOptionDialog(this,"Please enable ISCSI Service.",
                    "Warning",JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,null,buttons,"OK");
            return;
        }
        temp = iscsiConnected();

        if(!temp) {
            if(!isCommandToken(networkDriveAddr)) {
                return;
            }
	    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String tempCmd = "iscsicli AddTargetPortal "+networkDriveAddr+" 3260";
            CMDExec.exec(tempCmd);
            System.out.println(tempCmd);
            tempCmd = "iscsicli ListTargets | findstr /C:\"storage.vendor.example\"";
            String targetList =  CMDExec.exec(tempCmd);

	    // pick the "iqn..." token out of the listed target line
	    String [] tokens = targetList.split(" ");
            for (int i = 0; i < tokens.length; ++i) {
		String token = tokens[i].trim();
		if(token.length()>3 && (token.substring(0,3)).compareTo("iqn")==0 && isCommandToken(token)) {
		    targetName = token;
		}
	    }
	    
            System.out.println("Target Name : "+targetName);
            tempCmd = "iscsicli QloginTarget "+targetName +" | findstr /C:\"Session Id\"";
            String tempResult = CMDExec.exec(tempCmd);
            if (tempResult == null || !tempResult.startsWith("Session Id is ")) {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                JOptionPane.showOptionDialog(this,"ISCSI connection failed.",
                    "Warning",JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,null,buttons,"OK");
                return;
            }
            sessionId = tempResult.substring("Session Id is ".length()).trim();
            if(!isCommandToken(sessionId)) {
                sessionId = null;
            }
            System.out.println("iscsicli QloginTarget "+targetName+" | findstr /C:\"Session Id\"");
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showOptionDialog(this,"ISCSI connection completed.",
                "Information",JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,null,buttons,"OK");
        } 
        else {
            JOptionPane.showOptionDialog(this,"ISCSI's been already connected.",
                    "Information",JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,null,buttons,"OK");
        }
    }//GEN-LAST:event_jConnectButtonActionPerformed

    private void jDisconnectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDisconnectButtonActionPerformed
        
        boolean connectedResult = iscsiConnected();
        if(connectedResult) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            boolean disconnected = iscsiDisconnect(networkDriveAddr);
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (!disconnected) {
                JOptionPane.showOptionDialog(this,"ISCSI disconnection failed.",
                        "Warning",JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,null,buttons,"OK");
                return;
            }
            JOptionPane.showOptionDialog(this,"ISCSI disconnected.",
                    "Information",JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,null,buttons,"OK");
        } 
        else 
        {
            JOptionPane.showOptionDialog(this,"ISCSI NOT connected.",
                    "Warning",JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE,null,buttons,"OK");
        }
    }//GEN-LAST:event_jDisconnectButtonActionPerformed
    
    static boolean iscsiServiceCheck() {
	try {
	    URL iscsiurl;
	    URLConnection iscsiconn;
	    
	    try {
		iscsiurl = new URL(serverAddress+'/'+iscsiServiceOn);
		iscsiconn = iscsiurl.openConnection();
	    } catch (MalformedURLException e) {
		return false;
	    } catch (IOException e) {
		return false;
	    }
	    iscsiconn.setDoOutput(true);
	    iscsiconn.setReadTimeout(5*1000);
	    iscsiconn.connect();
	    
	    
	    BufferedReader rd = new BufferedReader(new InputStreamReader(iscsiconn.getInputStream()));
	    String iscsimessage;
	    
	    try {
		while ((iscsimessage = rd.readLine()) != null) {
		    System.out.println("message : " +  iscsimessage);
		    if(iscsimessage.compareTo("ISCSI ON")==0) {
			break;
		    } 
		    else if(iscsimessage.compareTo("ISCSI OFF")==0) {
			rd.close();
			return false;
		    }
		}
		rd.close();
		return true;
	    } catch (SocketTimeoutException e) {
		System.out.println("ISCSI Service connection Timeout Error");
		rd.close();
		return false;
	    } 
	} catch (Exception e) {
	    return false;
	} 
    }

    static boolean iscsiConnected() {
	
	String iscsiServerName = getIscsiTarget();
	if(iscsiServerName == null || iscsiServerName.compareTo("fail") == 0) {
	    return false;
	}
	String iscsiPcName = CMDExec.exec("iscsicli SessionList | findstr /C:\" Target Name            : \"");
	
	if(iscsiPcName != null && iscsiPcName.length() > "        Target Name            : ".length()) {
	    String serverTmpName = iscsiPcName.substring("        Target Name            : ".length());
	    if(iscsiServerName.compareTo(serverTmpName) == 0) {
		return true;		    
	    }
	}
	return false;
	
    }

    static String getIscsiTarget() {
	try {
	    
	    URL iscsiurl;
	    URLConnection iscsiconn;
	    
	    String resultMsg = null;

	    try {
		iscsiurl = new URL(serverAddress +'/'+ iscsiTargetName);
		iscsiconn = iscsiurl.openConnection();
	    } catch (MalformedURLException e) {
		return "fail";
	    } catch (IOException e) {
		return "fail";
	    }

	    iscsiconn.setDoOutput(true);
	    iscsiconn.setReadTimeout(5*1000);
	    
	    iscsiconn.connect();
	    
	    BufferedReader rd = new BufferedReader(new InputStreamReader(iscsiconn.getInputStream()));
	    String msgTargetName;
	    
	    try {
		while ((msgTargetName = rd.readLine()) != null) {
		    System.out.println("iscsi target name : "+msgTargetName);
		    if(msgTargetName.substring(0,3).compareTo("iqn")==0) {
			resultMsg = msgTargetName;
			break;
		    }
		}
		rd.close();
		return resultMsg;
	    } catch (SocketTimeoutException e) {
		System.out.println("ISCSI Service connection Timeout Error");
		rd.close();
		return "fail";
	    } 
	} catch (Exception e) {
	    return "fail";
	}

    }

    /* logs out the session that this run opened; false when it knows none */
    static boolean iscsiDisconnect(String address) {
        System.out.println("iscsi Disconnect");

        if (sessionId != null && isCommandToken(sessionId)) {
            CMDExec.exec("iscsicli LogoutTarget "+sessionId);
            System.out.println("iscsicli LogoutTarget "+sessionId);
            if (isCommandToken(address)) {
                CMDExec.exec("iscsicli RemoveTargetPortal " + address + " 3260");
                System.out.println("iscsicli RemoveTargetPortal " + address + " 3260");
            }
            return true;
        }
        return false;
    }

    private static boolean isCommandToken(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && ".-:_[]".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }


    public String[] buttons = {"OK"};
    private static String networkDriveAddr = "10.177.193.48";

    private static String serverAddress = "http://10.177.193.48";
    private static String iscsiServiceOn = "system/iscsiServiceCheck.php";
    private static String iscsiTargetName = "system/iscsiTargetName.php";
    private static String sessionId = null;
    private static String targetName = null;
    private javax.swing.JButton jConnectButton;
    private javax.swing.JButton jDisconnectButton;
    private javax.swing.JLabel jLabel1;
    
    // End of variables declaration//GEN-END:variables

}
