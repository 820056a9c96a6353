package de.talrovik.android.inviu.gpsdetails.demo;

import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implementation of {@link Storable} to store {@link GPSUnit} inside XML file
 */
public class XMLStorage implements Storable {
    /**
     * Log tag.
     */
    private static final String DEBUG_TAG = "My";

    /**
     * XML root tag
     */
    private static final String TAG_ROOT = "root";

    /**
     * XML common tag for one GPS unit.
     */
    private static final String TAG_UNIT = "unit";

    /**
     * XML common tag for one GPS location.
     */
    private static final String TAG_LOCATION = "location";

    /**
     * NMEA quality information tag.
     */
    private static final String TAG_NMEA = "nmea";

    /**
     * Satellite status and position information tag group.
     */
    private static final String TAG_GPS_STATUS = "gps_status";

    /**
     * Satellite status and position information tag.
     */
    private static final String TAG_SATELLITE = "satellite";

    /**
     * Phone information tag group.
     */
    private static final String TAG_PHONE_DATE = "phone";

    /**
     * Compass sensor information tag.
     */
    private static final String TAG_SENSOR = "sensor";

    /**
     * latitude wgs84
     */
    private static final String LOCATION_LATITUDE = "latitude";

    /**
     * longitude wgs84
     */
    private static final String LOCATION_LONGITUDE = "longitude";

    /**
     * accuracy in meter
     */
    private static final String LOCATION_ACCURACY = "accuracy";

    /**
     * altitude above ellipsoid wgs84
     */
    private static final String LOCATION_ALTITUDE = "altitude";

    /**
     * bearing, north based
     */
    private static final String LOCATION_BEARING = "bearing";

    /**
     * speed is given in meter per second
     */
    private static final String LOCATION_SPEED = "speed";

    /**
     * number of millis since 1970
     */
    private static final String LOCATION_TIME = "time_utc";

    /**
     * hdop
     */
    private static final String NMEA_HDOP = "hdop";

    /**
     * pdop
     */
    private static final String NMEA_PDOP = "pdop";

    /**
     * vdop
     */
    private static final String NMEA_VDOP = "vdop";

    /**
     * GPS height
     */
    private static final String NMEA_GPS_HEIGHT = "gps_height";

    /**
     * time the fix was achieved, not the time for NMEA to send sentence
     */
    private static final String NMEA_GPS_FIX_TIME = "gps_fix_time";

    /**
     * time elapsed to achieve fix
     */
    private static final String GPS_STATUS_FIRST_FIX_TIME = "first_fix";

    /**
     * Pseudo-random number for the Satellite.
     */
    private static final String SATELLITE_PRN = "prn";

    /**
     * Signal to noise ratio of this satellite.
     */
    private static final String SATELLITE_SNR = "snr";

    /**
     * Azimuth this satellite is at.
     */
    private static final String SATELLITE_AZIMUTH = "azimuth";

    /**
     * Elevation this satellite is at.
     */
    private static final String SATELLITE_ELEVATION = "elevation";

    /**
     * Whether this satellite was used for the fix.
     */
    private static final String SATELLITE_USED_IN_FIX = "used_in_fix";

    /**
     * Whether the {@link android.location.GpsSatellite} has almanac data.
     */
    private static final String SATELLITE_ALMANAC = "almanac";

    /**
     * Whether the {@link android.location.GpsSatellite} has ephemeris data.
     */
    private static final String SATELLITE_EPHEMERIS = "ephemeris";

    /**
     * Time of phone.
     */
    private static final String PHONE_DATE = "phone_date";

    /**
     * This is the tag for the compass sensor azimuth event value.
     */
    private static final String SENSOR_AZIMUTH = "azimuth";

    /**
     * Time of sunrise today
     */
    private static final String SUNRISE_TODAY = "sunrise_today";

    /**
     * Time of sunrise tomorrow
     */
    private static final String SUNRISE_TOMORROW = "sunrise_tomorrow";

    /**
     * Time of sunset today
     */
    private static final String SUNSET_TODAY = "sunset_today";

    /**
     * Time of sunset tomorrow
     */
    private static final String SUNSET_TOMORROW = "sunset_tomorrow";

    /**
     * Pattern to format phone date as text.
     */
    private static final String PHONE_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Resolved once, when the class is loaded.
     */
    public static final String DEMO_PATH = Environment
            .getExternalStorageDirectory().getPath() + File.separator
            + "TalroVik";

    public static final String DEMO_FILENAME = File.separator
            + "gpsDetailsDemo.xml";

    private String xmlFileName;

    private SimpleDateFormat dateFormatter;

    /**
     * XML document.
     */
    private Document doc;

    /**
     * XML root element.
     */
    private Element root;

    /**
     * Class constructor, creates a new XML file or reads the existing one.
     *
     * @param needToCreate if <code>true</code> a new xmlfile will be created
     */
    public XMLStorage(boolean needToCreate) {
        File filePath = new File(DEMO_PATH);
        // The directory must exist before FileWriter can create the file inside it.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // The path is built from the absolute directory plus DEMO_FILENAME, which starts with a
        // separator. It gives <external storage>/TalroVik/gpsDetailsDemo.xml.
        xmlFileName = filePath.getAbsoluteFile() + DEMO_FILENAME;
        File f = new File(xmlFileName);
        if (needToCreate) {
            // The old file and all units stored in it are discarded. The new document starts with
            // only an empty root.
            if (f.exists())
                f.delete();
            try {
                doc = createXmlFile(xmlFileName);
            } catch (final TransformerConfigurationException e) {
                Log.e(XMLStorage.DEBUG_TAG, e.getMessage());
            } catch (final ParserConfigurationException e) {
                Log.e(XMLStorage.DEBUG_TAG, e.getMessage());
            } catch (final TransformerException e) {
                Log.e(XMLStorage.DEBUG_TAG, e.getMessage());
            } catch (final IOException e) {
                Log.e(XMLStorage.DEBUG_TAG, new StringBuilder(
                        XMLStorage.class.getSimpleName())
                        .append(": createXml() - ").append(e.getMessage())
                        .toString());
                // This return also skips setting root and dateFormatter. doc stays null, so later
                // calls take the doc == null paths.
                doc = null;
                return;
            }
        } else {
            try {
                doc = readXml(xmlFileName);
            } catch (final ParserConfigurationException e) {
                Log.e(XMLStorage.DEBUG_TAG, e.getMessage());
            } catch (final SAXException e) {
                Log.e(XMLStorage.DEBUG_TAG, e.getMessage());
            } catch (final IOException e) {
                Log.e(XMLStorage.DEBUG_TAG, new StringBuilder(
                        XMLStorage.class.getSimpleName())
                        .append(": readXml() - ").append(e.getMessage())
                        .toString());
                doc = null;
                return;
            }
        }
        // Whenever creating or reading failed, root and dateFormatter stay unset as well. write()
        // then throws through its doc check, and read() returns an empty list.
        if (doc == null) {
            return;
        }
        root = doc.getDocumentElement();
        // The pattern has no milliseconds and no time zone, and it uses the device's default zone.
        // For example, 14:30:05.750 is stored as "14:30:05" and reads back 750 ms earlier. A file
        // read under another zone shifts by the zone difference. SimpleDateFormat keeps parse
        // state, so this shared instance must not be used by concurrent read() and write() calls.
        dateFormatter = new SimpleDateFormat(PHONE_DATE_FORMAT,
                Locale.getDefault());
    }

    @Override
    public void write(GPSUnit unit) throws IOException {

        // A null unit is ignored, and neither the document nor the file changes.
        if (unit == null) {
            return;
        }
        // No document could be created or read in the constructor, so there is nothing to append
        // to.
        if (doc == null) {
            throw new IOException(new StringBuilder(
                    XMLStorage.class.getSimpleName())
                    .append(": write() method - Document class ")
                    .append("null pointer.").toString());
        }

        Element unitElement = doc.createElement(TAG_UNIT);

        // save location values
        Element locationElement = doc.createElement(TAG_LOCATION);
        // String.valueOf(double) keeps full precision, so coordinates read back bit for bit.
        locationElement.setAttribute(LOCATION_LATITUDE,
                String.valueOf(unit.getLocation().getLatitude()));
        locationElement.setAttribute(LOCATION_LONGITUDE,
                String.valueOf(unit.getLocation().getLongitude()));
        locationElement.setAttribute(LOCATION_ACCURACY,
                String.valueOf(unit.getLocation().getAccuracy()));
        locationElement.setAttribute(LOCATION_ALTITUDE,
                String.valueOf(unit.getLocation().getAltitude()));
        locationElement.setAttribute(LOCATION_BEARING,
                String.valueOf(unit.getLocation().getBearing()));
        locationElement.setAttribute(LOCATION_SPEED,
                String.valueOf(unit.getLocation().getSpeed()));
        // Milliseconds since 1970 as a long, restored exactly by parseLong.
        locationElement.setAttribute(LOCATION_TIME,
                String.valueOf(unit.getLocation().getTime()));

        // save nmea values
        Element nmeaElement = doc.createElement(TAG_NMEA);
        nmeaElement.setAttribute(NMEA_HDOP, String.valueOf(unit.hdop));
        nmeaElement.setAttribute(NMEA_PDOP, String.valueOf(unit.pdop));
        nmeaElement.setAttribute(NMEA_VDOP, String.valueOf(unit.vdop));
        nmeaElement.setAttribute(NMEA_GPS_HEIGHT,
                String.valueOf(unit.gpsHeight));
        nmeaElement.setAttribute(NMEA_GPS_FIX_TIME,
                String.valueOf(unit.gpsFixTime));

        // save gps status
        Element gpsStatusElement = doc.createElement(TAG_GPS_STATUS);
        gpsStatusElement.setAttribute(GPS_STATUS_FIRST_FIX_TIME,
                String.valueOf(unit.getTimeNeededForFix()));

        // save satellites status
        for (GPSUnit.Satellite sat : unit.getSatellites()) {
            Element satelliteElement = doc.createElement(TAG_SATELLITE);
            satelliteElement.setAttribute(SATELLITE_PRN,
                    String.valueOf(sat.prn));
            satelliteElement.setAttribute(SATELLITE_SNR,
                    String.valueOf(sat.snr));
            satelliteElement.setAttribute(SATELLITE_AZIMUTH,
                    String.valueOf(sat.azimuth));
            satelliteElement.setAttribute(SATELLITE_ELEVATION,
                    String.valueOf(sat.elevation));
            satelliteElement.setAttribute(SATELLITE_USED_IN_FIX,
                    String.valueOf(sat.usedInFix));
            satelliteElement.setAttribute(SATELLITE_ALMANAC,
                    String.valueOf(sat.hasAlmanac));
            satelliteElement.setAttribute(SATELLITE_EPHEMERIS,
                    String.valueOf(sat.hasEphemeris));
            // Satellites go under gps_status rather than directly under unit. read() depends on
            // this nesting.
            gpsStatusElement.appendChild(satelliteElement);
        }

        // save phone date and sunrise/sunset
        Element phoneDateElement = doc.createElement(TAG_PHONE_DATE);
        // An empty attribute is written instead of leaving it out, so every phone element carries
        // all five date attributes. read() turns the empty value back into null.
        if (unit.getPhoneDate() != null) {
            phoneDateElement.setAttribute(PHONE_DATE,
                    dateFormatter.format(unit.getPhoneDate()));
        } else {//store empty value for missing date
            phoneDateElement.setAttribute(PHONE_DATE, "");
        }

        if (unit.getSunriseToday() != null) {
            phoneDateElement.setAttribute(SUNRISE_TODAY,
                    dateFormatter.format(unit.getSunriseToday()));
        } else {
            phoneDateElement.setAttribute(SUNRISE_TODAY, "");
        }

        if (unit.getSunriseTomorrow() != null) {
            phoneDateElement.setAttribute(SUNRISE_TOMORROW,
                    dateFormatter.format(unit.getSunriseTomorrow()));
        } else {
            phoneDateElement.setAttribute(SUNRISE_TOMORROW, "");
        }

        if (unit.getSunsetToday() != null) {
            phoneDateElement.setAttribute(SUNSET_TODAY,
                    dateFormatter.format(unit.getSunsetToday()));
        } else {
            phoneDateElement.setAttribute(SUNSET_TODAY, "");
        }

        if (unit.getSunsetTomorrow() != null) {
            phoneDateElement.setAttribute(SUNSET_TOMORROW,
                    dateFormatter.format(unit.getSunsetTomorrow()));
        } else {
            phoneDateElement.setAttribute(SUNSET_TOMORROW, "");
        }

        // save sensor value
        Element sensorElement = doc.createElement(TAG_SENSOR);
        // This "azimuth" has the same name as the satellite attribute. Both coexist because they
        // sit on different elements.
        sensorElement.setAttribute(SENSOR_AZIMUTH,
                String.valueOf(unit.getSensorAzimuth()));

        // The order of these five children is not relied on by read(), which finds each one by tag
        // name.
        unitElement.appendChild(locationElement);
        unitElement.appendChild(nmeaElement);
        unitElement.appendChild(gpsStatusElement);
        unitElement.appendChild(phoneDateElement);
        unitElement.appendChild(sensorElement);

        root.appendChild(unitElement);
        // The whole document, with every unit appended so far, is serialized and overwrites the
        // file on each call. The cost of one write grows with the number of stored units.
        writeToFile(doc, xmlFileName);

    }

    @Override
    public List<GPSUnit> read() throws IOException {

        List<GPSUnit> list;

        if (doc == null) {
            // Collections.emptyList() cannot be modified. Callers must not add to the list
            // returned when no document is loaded.
            list = Collections.emptyList();
        } else {
            list = new ArrayList<GPSUnit>();
            // getElementsByTagName returns the units in document order, which is the order in
            // which write() appended them.
            NodeList unitNodes = doc.getElementsByTagName(TAG_UNIT);
            for (int i = 0; i != unitNodes.getLength(); i++) {
                Node iNode = unitNodes.item(i);

                GPSUnit unit = new GPSUnit();

                Node locationNode = null;
                Node nmeaNode = null;
                Node gpsStatusNode = null;
                Node phoneDateNode = null;
                Node sensorNode = null;

                NodeList childs = iNode.getChildNodes();
                // Children are matched by name, not position, because the indented file holds
                // whitespace text nodes between the elements. If a tag appears twice, the last one
                // wins. A missing tag leaves its node null, and the numeric helpers then return 0.
                for (int j = 0; j != childs.getLength(); j++) {

                    Node jNode = childs.item(j);
                    String nodeName = jNode.getNodeName();

                    if (TAG_LOCATION.equals(nodeName)) {
                        locationNode = jNode;
                    }
                    if (TAG_NMEA.equals(nodeName)) {
                        nmeaNode = jNode;
                    }
                    if (TAG_GPS_STATUS.equals(nodeName)) {
                        gpsStatusNode = jNode;
                    }
                    if (TAG_PHONE_DATE.equals(nodeName)) {
                        phoneDateNode = jNode;
                    }
                    if (TAG_SENSOR.equals(nodeName)) {
                        sensorNode = jNode;
                    }
                }

                // read location
                Location location = new Location(
                        LocationManager.GPS_PROVIDER);
                // The provider is not stored in the file, so every restored Location reports
                // GPS_PROVIDER. Location fields that write() does not store stay at their
                // defaults.
                location.setLatitude(parseDouble(locationNode,
                        LOCATION_LATITUDE));
                location.setLongitude(parseDouble(locationNode,
                        LOCATION_LONGITUDE));
                location.setAltitude(parseDouble(locationNode,
                        LOCATION_ALTITUDE));
                location.setAccuracy(parseFloat(locationNode,
                        LOCATION_ACCURACY));
                location.setBearing(parseFloat(locationNode, LOCATION_BEARING));
                location.setSpeed(parseFloat(locationNode, LOCATION_SPEED));
                location.setTime(parseLong(locationNode, LOCATION_TIME));
                unit.setLocation(location);

                // nmea
                unit.hdop = parseDouble(nmeaNode, NMEA_HDOP);
                unit.vdop = parseDouble(nmeaNode, NMEA_VDOP);
                unit.pdop = parseDouble(nmeaNode, NMEA_PDOP);
                unit.gpsHeight = parseInt(nmeaNode, NMEA_GPS_HEIGHT);
                unit.gpsFixTime = parseLong(nmeaNode, NMEA_GPS_FIX_TIME);

                unit.setTimeNeededForFix(parseLong(gpsStatusNode,
                        GPS_STATUS_FIRST_FIX_TIME));

                // Satellites are nested inside gps_status (see write()), so they are collected
                // from its children. Their file order is kept.
                NodeList satNodes = gpsStatusNode.getChildNodes();

                List<GPSUnit.Satellite> satelliteslist = new ArrayList<GPSUnit.Satellite>();

                for (int n = 0; n != satNodes.getLength(); n++) {
                    Node nNode = satNodes.item(n);
                    if (TAG_SATELLITE.equals(nNode.getNodeName())) {
                        GPSUnit.Satellite sat = new GPSUnit.Satellite();
                        sat.azimuth = parseFloat(nNode, SATELLITE_AZIMUTH);
                        sat.elevation = parseFloat(nNode, SATELLITE_ELEVATION);
                        sat.hasAlmanac = parseBoolean(nNode, SATELLITE_ALMANAC);
                        sat.hasEphemeris = parseBoolean(nNode,
                                SATELLITE_EPHEMERIS);
                        sat.usedInFix = parseBoolean(nNode,
                                SATELLITE_USED_IN_FIX);
                        sat.prn = parseInt(nNode, SATELLITE_PRN);
                        sat.snr = parseFloat(nNode, SATELLITE_SNR);
                        satelliteslist.add(sat);
                    }
                }
                unit.setSatellites(satelliteslist);

                // phone date and sunrise/sunset
                try {
                    // A date stored as "" cannot be parsed, so DateFormat.parse throws
                    // ParseException and the field is restored as null. This mirrors the empty
                    // value written in write().
                    Date phoneDate = dateFormatter.parse(parseString(
                            phoneDateNode, PHONE_DATE));
                    unit.setPhoneDate(phoneDate);
                } catch (ParseException e) {
                    unit.setPhoneDate(null);
                }

                try {
                    Date sunriseToday = dateFormatter.parse(parseString(
                            phoneDateNode, SUNRISE_TODAY));
                    unit.setSunriseToday(sunriseToday);
                } catch (ParseException e) {
                    unit.setSunriseToday(null);
                }

                try {
                    Date sunriseTomorrow = dateFormatter.parse(parseString(
                            phoneDateNode, SUNRISE_TOMORROW));
                    unit.setSunriseTomorrow(sunriseTomorrow);
                } catch (ParseException e) {
                    unit.setSunriseTomorrow(null);
                }

                try {
                    Date sunsetToday = dateFormatter.parse(parseString(
                            phoneDateNode, SUNSET_TODAY));
                    unit.setSunsetToday(sunsetToday);
                } catch (ParseException e) {
                    unit.setSunsetToday(null);
                }

                try {
                    Date sunsetTomorrow = dateFormatter.parse(parseString(
                            phoneDateNode, SUNSET_TOMORROW));
                    unit.setSunsetTomorrow(sunsetTomorrow);
                } catch (ParseException e) {
                    unit.setSunsetTomorrow(null);
                }

                unit.setSensorAzimuth(parseFloat(sensorNode, SENSOR_AZIMUTH));

                list.add(unit);
            }
        }

        return list;
    }

    /**
     * Get string value for given key.
     *
     * @param n node to read
     * @param key key name to read
     * @return value for key, if any
     */
    private String parseString(Node n, String key) {
        String result = null;
        try {
            // Only DOMException is mapped to null here.
            result = n.getAttributes().getNamedItem(key).getNodeValue();
        } catch (DOMException e) {
            result = null;
        }
        return result;
    }

    /**
     * Get integer value for given key.
     *
     * @param n node to read
     * @param key key name to read
     * @return value for key, if any
     */
    private int parseInt(Node n, String key) {
        // A null node, a missing attribute (getNamedItem returns null) and unparsable text all
        // give 0. A stored "abc" and a real 0 therefore read back the same.
        int result = 0;
        try {
            String value = n.getAttributes().getNamedItem(key).getNodeValue();
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = 0;
        } catch (NullPointerException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Get double value for given key.
     *
     * @param n node to read
     * @param key key name to read
     * @return value for key, if any
     */
    private double parseDouble(Node n, String key) {
        // String.valueOf(double) writes enough digits for Double.parseDouble to return the same
        // value. Special values round trip too: NaN is stored as "NaN" and read back as NaN.
        // Absent or unparsable values give 0.
        double result = 0;
        try {
            String value = n.getAttributes().getNamedItem(key).getNodeValue();
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            result = 0;
        } catch (NullPointerException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Get float value for given key.
     *
     * @param n node to read
     * @param key key name to read
     * @return value for key, if any
     */
    private float parseFloat(Node n, String key) {
        // Float.toString and Float.parseFloat round trip exactly, "Infinity" included. Absent or
        // unparsable values give 0.
        float result = 0f;
        try {
            String value = n.getAttributes().getNamedItem(key).getNodeValue();
            result = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            result = 0f;
        } catch (NullPointerException e) {
            result = 0f;
        }
        return result;
    }

    /**
     * Get boolean value for given key.
     *
     * @param n node to read
     * @param key key name to read
     * @return value for key
     */
    private boolean parseBoolean(Node n, String key) {
        String value = n.getAttributes().getNamedItem(key).getNodeValue();
        // Boolean.parseBoolean is true only for "true" in any letter case. A stored "yes" or "1"
        // reads as false.
        return Boolean.parseBoolean(value);
    }

    /**
     * Get long value for given key.
     *
     * @param n node to read
     * @param key key name to read
     * @return value for key, if any
     */
    private long parseLong(Node n, String key) {
        // Long.parseLong gives back the exact millisecond values written with
        // String.valueOf(long). Absent or unparsable values give 0.
        long result = 0;
        try {
            String value = n.getAttributes().getNamedItem(key).getNodeValue();
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            result = 0;
        } catch (NullPointerException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Write the given document to a file.
     *
     * @param doc XML document to be written
     * @param filename path name of the target place
     * @throws IOException on IO error
     */
    private void writeToFile(Document doc, String filename)
            throws IOException {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = factory.newTransformer();
        } catch (final TransformerConfigurationException e) {
            Log.e(XMLStorage.DEBUG_TAG, e.getMessage());
            e.printStackTrace();
        }

        Properties outFormat = new Properties();
        // Indentation adds whitespace text nodes to the file, which is why read() looks up
        // children by tag name instead of by index.
        outFormat.setProperty(OutputKeys.INDENT, "yes");
        outFormat.setProperty(OutputKeys.METHOD, "xml");
        outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        outFormat.setProperty(OutputKeys.VERSION, "1.0");
        outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");

        transformer.setOutputProperties(outFormat);

        // Serializing the document element writes the root and its units. The XML declaration
        // comes from the output properties below.
        DOMSource domSource = new DOMSource(doc.getDocumentElement());
        // The document is serialized into memory first. The target file is opened, and so
        // truncated, only after the transform step.
        OutputStream output = new ByteArrayOutputStream();
        StreamResult result = new StreamResult(output);

        try {
            transformer.transform(domSource, result);

        } catch (final TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        Writer out = new FileWriter(filename);
        try {
            out.write(output.toString());
        } finally {
            out.close();
        }
    }

    /**
     * Read XML file from path.
     *
     * @param xmlFilePath path to XML file
     * @return XML document for given path
     * @throws ParserConfigurationException in case of parsing errors
     * @throws SAXException in case of reading errors
     * @throws IOException in case of reading ioes
     */
    private Document readXml(String xmlFilePath)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // the file lies on shared storage, do not expand entity references
        dbf.setExpandEntityReferences(false);
        DocumentBuilder builder = dbf.newDocumentBuilder();
        // Nor resolve them: an external entity or DTD reads as empty, so a file that another app
        // places there cannot make the parser read other files or the network.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The stream is closed even when parsing throws.
        FileInputStream f = new FileInputStream(xmlFilePath);
        try {
            return builder.parse(f);
        } finally {
            f.close();
        }

    }

    /**
     * Create XML file with given path.
     *
     * @param xmlFilePath path to store the file to
     * @return XML Document of given path
     * @throws ParserConfigurationException on parsing errors
     * @throws TransformerConfigurationException on transformation errors
     * @throws TransformerException on transformation errors
     * @throws IOException on IO errors
     */
    private Document createXmlFile(String xmlFilePath)
            throws ParserConfigurationException, TransformerConfigurationException,
            TransformerException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        Element rootElement = doc.createElement(TAG_ROOT);
        doc.appendChild(rootElement);

        // The empty root is written at once, so the file exists on disk before the first unit is
        // stored.
        writeToFile(doc, xmlFilePath);
        return doc;
    }

}
