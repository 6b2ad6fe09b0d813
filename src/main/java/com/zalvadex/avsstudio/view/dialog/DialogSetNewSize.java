/*
 * Asks the user for a session time as a whole number, validates it when OK is pressed and exposes
 * the outcome through public fields and getters. The constructor builds every component once
 * through initGUI, with a red warning line on top, a label and text field in the centre, and OK
 * and Cancel at the bottom. OK either writes a warning and leaves the dialog showing, or sets isOK
 * and hides it; Cancel clears isOK and hides it. Callers read isOK (or isTime) and getTime once
 * the dialog is hidden.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class DialogSetNewSize extends JDialog {
	private JPanel jPanel1;
    private JPanel jPanelBottom;
    private JButton jButtonCancel;
    private JLabel jLabelLength;
    private JTextField jTextFieldTime;
    private JLabel jLabelWarning;
    private JPanel jPanelLabelLength;
    private JButton jButtonOK;

    /**
     * Holds the last value decoded from the text field; the default of 10 matches the field's
     * initial text.
     */
    public int time = 10;
    public int fr = 10;

    int idx;
    /**
     * Starts false and becomes true only when OK accepts a value inside the allowed range.
     */
    public boolean isOK;

    private static final int MIN_TIME = 1;
    private static final int MAX_TIME = 1000;
    private static final int MIN_FR = 1;
    private static final int MAX_FR = 40;

    /**
     * Reports the same flag as isOK, not anything about the time value.
     */
    public boolean isTime() {
        return isOK;
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        try {
            // initGUI reads its label and button texts from Config.getSrb(), so a Config is set
            // before the dialog is built.
            Config.setConfig(new Properties());
        } catch (Exception ex) {
            Log.logger.log(Level.INFO,"new Config");
            Config.setConfig(new Properties());
        }
        new DialogSetNewSize(frame).setVisible(true);
    }

    public DialogSetNewSize(JFrame frame) {
        super(frame);
        initGUI();
    }

    private void initGUI() {
        // Any exception while building is printed, and components added before it stay in place.
        try {
            {
                jPanel1 = new JPanel();
                // One row and two columns: the label panel is added first so it sits left of the
                // text field added later.
                GridLayout jPanel1Layout = new GridLayout(1, 2);
                jPanel1Layout.setHgap(5);
                jPanel1Layout.setVgap(5);
                jPanel1Layout.setColumns(2);
                jPanel1.setLayout(jPanel1Layout);
                getContentPane().add(jPanel1, BorderLayout.CENTER);
                jPanel1.setLayout(jPanel1Layout);
                jPanel1.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
                jPanel1.setPreferredSize(new java.awt.Dimension(657, 38));
                {
                    jPanelLabelLength = new JPanel();
                    jPanel1.add(jPanelLabelLength);
                    BorderLayout panelLabelLengthLayout = new BorderLayout();
                    jPanelLabelLength.setLayout(panelLabelLengthLayout);
                    {
                        jLabelLength = new JLabel();
                        jPanelLabelLength.add(jLabelLength, BorderLayout.CENTER);
                        jLabelLength.setText(Config.getSrb().getString("insertTimeOfSession")+":");
                        jLabelLength.setPreferredSize(new java.awt.Dimension(224, 33));
                        jLabelLength.setHorizontalAlignment(SwingConstants.RIGHT);
                    }
                }
            }
            {
                jLabelWarning = new JLabel();
                jLabelWarning.setPreferredSize(new java.awt.Dimension(100, 23));
                jLabelWarning.setForeground(new java.awt.Color(255,0,0));
                getContentPane().add(jLabelWarning, BorderLayout.NORTH);
            }
            {
                jTextFieldTime = new JTextField();
                jTextFieldTime.setText("10");
                jTextFieldTime.setSize(100, 30);
                jTextFieldTime.setPreferredSize(new java.awt.Dimension(100, 37));
                jPanel1.add(jTextFieldTime);
            }

            {
                jPanelBottom = new JPanel();
                getContentPane().add(jPanelBottom, BorderLayout.SOUTH);
                jPanelBottom.setEnabled(false);
                {
                    jButtonOK = new JButton();
                    jPanelBottom.add(jButtonOK);
                    jButtonOK.setText(Config.getSrb().getString("OK"));
                    jButtonOK.addActionListener(new ActionListener() {
                        @Override
						public void actionPerformed(ActionEvent evt) {
                            jButtonOKActionPerformed(evt);
                        }
                    });
                }
                {
                    jButtonCancel = new JButton();
                    jPanelBottom.add(jButtonCancel);
                    jButtonCancel.setText(Config.getSrb().getString("Cancel"));
                    jButtonCancel.addActionListener(new ActionListener() {
                        @Override
						public void actionPerformed(ActionEvent evt) {
                            jButtonCancelActionPerformed(evt);
                        }
                    });
                }
            }

            // A fixed size is set instead of pack(), so the preferred sizes above only guide the
            // layouts inside this frame.
            setSize(665, 122);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jButtonOKActionPerformed(ActionEvent evt) {
        try {
            // Integer.decode also accepts 0x, # and leading-zero octal forms, so "010" gives 8 and
            // "0x10" gives 16. time is assigned before the range check, so a rejected value such
            // as 0 still stays in time.
            time = Integer.decode(jTextFieldTime.getText());
            // The accepted range is 1 to 1000 inclusive; entering 0 shows the localized warning
            // followed by " 1!".
            if (time < MIN_TIME) {
                jLabelWarning.setText(new StringBuilder().append(Config.getSrb().getString("TimeIsLesserThanWarning")).append(" ").append(MIN_TIME).append("!").toString());
            }
            else if (time > MAX_TIME) {
                jLabelWarning.setText(new StringBuilder().append(Config.getSrb().getString("TimeIsGreaterThanWarning")).append(" ").append(MAX_TIME).append("!").toString());
            }
            else {
                isOK = true;
                // Hiding rather than disposing keeps time and isOK readable by the caller.
                setVisible(false);
            }
        }
        catch(NumberFormatException nfe) {
            // Reached for empty or non-numeric text; time keeps its previous value because decode
            // threw before the assignment.
            jLabelWarning.setText(Config.getSrb().getString("badTimeFormatWarning"));
        }
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        // time is left at whatever OK last decoded.
        isOK = false;
        setVisible(false);
    }

    /**
     * @return the time
     */
    public int getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(int time) {
        // Only the field changes; the text box still shows its own text.
        this.time = time;
    }

    /**
     * @return the fr
     */
    public int getFr() {
        return fr;
    }

    /**
     * @param fr the fr to set
     */
    public void setFr(int fr) {
        // fr is stored for callers only; OK never reads or validates it.
        this.fr = fr;
    }
}
