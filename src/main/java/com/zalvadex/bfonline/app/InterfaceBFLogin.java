/*
 * Action callbacks for a login form (proxy, test, login and cancel), each given the triggering
 * event.
 */
package com.zalvadex.bfonline.app;

import java.awt.event.ActionEvent;

public interface InterfaceBFLogin {

	
void proxy(ActionEvent actionEvent);
void test(ActionEvent actionEvent);
void login(ActionEvent actionEvent);
void cancel(ActionEvent actionEvent);
}
