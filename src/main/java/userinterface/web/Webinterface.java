/*
 * Entry point: prints a greeting, then constructs a Webserver.
 */
package userinterface.web;

public class Webinterface {
	public static void main(String[] args){
		System.out.println("Hello World web interface!");
        // The reference w is never read after construction.
        Webserver w = new Webserver();
	}
}
