/*
 * Event callbacks for the start screen. Buttons use ActionEvent handlers. Volume, intensity,
 * polarity and background volume use ChangeEvent handlers. Clicks on the blue, green and red
 * progress bars use MouseEvent handlers. Three action handlers set the type to CA, CC or RGB.
 */
package com.zalvadex.bfonline.app;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

public interface InterfaceBFStart {
	
void testInt (ActionEvent actionEvent);

void startStop (ActionEvent actionEvent);

void cancel(ActionEvent actionEvent);

void changeVolume(ChangeEvent changeEvent);

void changeIntensity(ChangeEvent changeEvent);

void changePolarity(ChangeEvent changeEvent);

void errorReport(ActionEvent actionEvent);

void buttonSearch(ActionEvent actionEvent);

void VolumeBackground(ChangeEvent changeEvent);

void blueBarProgressClick(MouseEvent mouseEvent);

void greenBarProgressClick(MouseEvent mouseEvent);

void redBarProgressClick(MouseEvent mouseEvent);

void setTypeCA(ActionEvent actionEvent);

void setTypeCC(ActionEvent actionEvent);

void setTypeRGB(ActionEvent actionEvent);
}
