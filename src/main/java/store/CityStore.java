/*
 * Persists the city list as one Java-serialized ArrayList in the app's files folder. Each change
 * loads the whole list, edits it and writes it all back. Every method that touches the file is
 * synchronized on the singleton, so within the process one read-modify-write does not interleave
 * with another. A missing or unreadable file reads as an empty list, and a failed write is only
 * logged, so callers get no error.
 */
package store;

import com.prisario.weather.entity.City;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import util.AppContext;
import util.Logger;

/**
 * The saved city list, kept in one file in the app's files folder so it survives a restart.
 */
public class CityStore {
    private static final String FILE_NAME = "cities.dat";
    private static volatile CityStore instance;

    public static CityStore getInstance() {
        if (instance == null) {
            synchronized (CityStore.class) {
                if (instance == null) {
                    instance = new CityStore();
                }
            }
        }
        return instance;
    }

    private File getFile() {
        return new File(AppContext.getInstance().getApplication().getFilesDir(), FILE_NAME);
    }

    @SuppressWarnings("unchecked")
    public synchronized List<City> loadCities() {
        File file = getFile();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (List<City>) in.readObject();
        } catch (Exception e) {
            // Any failure, such as a corrupt file, is logged and reads as an empty list.
            Logger.e("CityStore", e);
            return new ArrayList<>();
        }
    }

    public synchronized void saveCities(List<City> cities) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()))) {
            // Copying into an ArrayList means the file always holds an ArrayList, whatever List
            // type the caller passed.
            out.writeObject(new ArrayList<>(cities));
        } catch (Exception e) {
            Logger.e("CityStore", e);
        }
    }

    /**
     * Replaces the stored city equal to this one, or adds it when none is stored.
     */
    public synchronized void saveCity(City city) {
        List<City> cities = loadCities();
        // Matching uses City.equals. If the read failed, the list is empty and the file is
        // rewritten with only this city.
        int index = cities.indexOf(city);
        if (index >= 0) {
            cities.set(index, city);
        } else {
            cities.add(city);
        }
        saveCities(cities);
    }

    public void save(City city) {
        saveCity(city);
    }

    public void updateCity(City city) {
        saveCity(city);
    }

    public synchronized void deleteCity(City city) {
        List<City> cities = loadCities();
        // The file is rewritten only when a stored city was equal to this one.
        if (cities.remove(city)) {
            saveCities(cities);
        }
    }
}
