/*
 * Maps a list of services to a new list of transformed services.
 */
package service;

import java.util.ArrayList;

public interface ServiceTranslator {

	ArrayList<Service> Translate(ArrayList<Service> services);
}
