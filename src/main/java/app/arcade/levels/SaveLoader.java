package app.arcade.levels;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SaveLoader {

    /** Load the saved current game together with the solution of its grid. Returns null if no saved game is present. */
    public static Board loadCurrent (Context context) {
        String gridSolutionPath; //store the file associated with the given number of hints
        AssetManager am = context.getResources().getAssets(); //access assets
        InputStream is = null; //save file
        InputStream istr=null; //solution file
        XmlPullParser parser=null; //declare Parser for xml
        Board b=null;
        try {
            //access saved current game file
            File file = new File(context.getExternalFilesDir("savedgame"), "current");
            // A zero-length file counts as no saved game.
            if (!file.exists() || file.length()< 1) return null; //null if saved game not present
            is = new FileInputStream(file);
            parser = XmlPullParserFactory.newInstance().newPullParser(); //set up XML parser for saved game
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            b = new Board(); //board storing saved game
            Board solutionBoard = new Board(); //board storing solution for this grid
            parseLevel(parser, b);
            // When the first lookup gives null, the saved grid's size is recorded and the path is
            // looked up again.
            if (GridIndex.gridPath(b.getGridId(), context)!=null) {
                gridSolutionPath = GridIndex.gridPath(b.getGridId(), context);
            }else { //if path not found...
                GridIndex.setGridSize(b.getSize()); //record grid size in the GridIndex
                gridSolutionPath = GridIndex.gridPath(b.getGridId(), context);
            }
            //access solution file:
            istr=am.open(gridSolutionPath);//open corresponding solution file
            // setInput resets the same parser onto the solution stream. Only solutionBoard is
            // filled by this second parse.
            parser.setInput(istr, null); //setup parser for file
            parseLevel(parser, solutionBoard);
            // Start cells and the solution come from the solution file, not from the saved game.
            b.setStartCells(solutionBoard.cloneCells());//set hidden info (solution data)
            b.setSolutionCells(solutionBoard.copyCells(solutionBoard.getSolutionCells()));

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally { try {
            if (is != null) is.close(); //close saved game
        if (istr!=null) istr.close();  //close solution file
        } catch(IOException e) {e.printStackTrace();} }
        // The board is returned even after a parse or I/O failure. Fields read before the failure
        // are kept, so null means only that no save file was found.
        return b;
    }


    /**
     * Load specified grid from assets, with or without saved state.
     * @param gridPath, the path of the xml grid file
     * @param context
     * @return board object representing level details
     */
    public static Board loadLevel(String gridPath, Context context) { return loadLevelState(gridPath, context, -1); }

    /**
     * Load specified grid from assets, with or without saved state.
     *
     * @param gridPath    - the path of the xml grid file
     * @param arcadeLevel folder of the saved state: negative reads it from the saved game folder, otherwise from the folder of that level.
     * @return board object representing level details
     */
    public static Board loadLevelState(String gridPath, Context context, int arcadeLevel) {
        AssetManager am = context.getResources().getAssets(); //access assets
        InputStream is = null;
        XmlPullParser parser;
        // Returned empty if the asset cannot be opened.
        Board b = new Board();
        try {
            is = am.open(GridIndex.gridAssetPath(gridPath));
            parser = XmlPullParserFactory.newInstance().newPullParser(); //set up for xml
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parseLevel(parser, b); //store grid state in an array of cases (including also potential solutions)
            // The snapshot is taken before the saved state is parsed over b, so the start cells
            // hold the grid from the asset, not the player's entries.
            b.setStartCells(b.cloneCells()); //store solution and original into separate array to allow storing values entered in the game
            File file; //file for stored state
            // For example, arcadeLevel 3 reads savedgame/lvl/3/ with the file name that
            // fileNameFromPath gives for gridPath.
            if (arcadeLevel < 0) file = new File(context.getExternalFilesDir("savedgame"), GridIndex.fileNameFromPath(gridPath));
            else file = new File(context.getExternalFilesDir("savedgame/lvl/" + arcadeLevel), GridIndex.fileNameFromPath(gridPath));
            if (file.exists() && file.length() > 0) {
                is.close(); //close the asset before reading the saved state
                is = new FileInputStream(file);
                parser.setInput(is, null);
                parseLevel(parser, b); //update b with saved state
            }
            else if (b.getHintCount() == -1) b.setHintCount(0);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Load level group.
     * @param lvlNum level number to load
     * @param context from which the load is called
     * @return data from file in the form of a level group descriptor
     */
    public static GridBundle loadLevelGroup(@SuppressWarnings("SameParameterValue")int lvlNum, Context context) {
        // Returned as constructed if the file cannot be opened.
        GridBundle lvl=new GridBundle();
        AssetManager am = context.getResources().getAssets(); //access assets
        InputStream is = null;
        XmlPullParser parser;
        try { // get input stream for level group file
            String levelPath=LevelManager.getLevelPath(lvlNum);
            is = am.open(levelPath);//open level group file
            parser = XmlPullParserFactory.newInstance().newPullParser(); //set up parser for xml
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parseLevelGroup(parser, lvl); //update level group with parsed data
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally { try { if (is!=null) is.close(); } catch(IOException e) {e.printStackTrace();} }
        return lvl;
    }


    /**
     * Parser for loading level group details into a level group object.
     * @param parser for reading xml input
     * @param lvl grid bundle containing level details
     * Updates the values of lvlGroup object based on parsed data
     * @throws XmlPullParserException
     *  @throws IOException
     */
    private static void parseLevelGroup(XmlPullParser parser, GridBundle lvl) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        ArrayList<LevelRef> lvlRefs=new ArrayList<>();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();//extract attribute name
                // A lvlId inside a g element never reaches here, because parseItem consumes the
                // whole element.
                if (name.equals("lvlId")) { //get level count:
                    lvl.levelId = Integer.parseInt(parser.nextText());
                } else if (name.equals("g")) {
                    lvlRefs.add(parseItem(parser, name));//extract all level references
                }
            }
            eventType = parser.next(); //increment event pointer to read all grid attributes
        }
        // This is reached only if the whole document parsed. After an exception, grids keeps
        // whatever GridBundle set, while count may already be filled.
        lvlRefs.toArray(lvl.grids = new LevelRef[lvlRefs.size()]);//add all level references to the level group
    }


    /**
     * Parser for loading an arcade grid into a grid state.
     * Updates the arcadeData b object. Extracts grid solution, size etc., while also reading the current game's state.
     *
     * @param parser xml file to parse
     * @param b      board object being constructed
     */
    private static void parseLevel(XmlPullParser parser, Board b) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        int currentCell = 0;
        Cell[][] c = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();//extract attribute name
                if (name.equals("size")) { //store grid size and get cases array:
                    b.setSize(Integer.parseInt(parser.nextText())); //save grid size
                    c = new Cell[b.getSize()][b.getSize()];
                } else if (name.equals("id")) { //extract grid id
                    b.setGridId(Integer.parseInt(parser.nextText()));
                } else if (name.equals("level")) { //extract grid level
                    b.setLevel(Integer.parseInt(parser.nextText()));
                } else if (name.equals("hint")) //extract hints used
                    b.setHintCount(Integer.parseInt(parser.nextText()));
                else if (name.equals("time")) { //extract elapsed time
                    String timeStr = parser.nextText();
                    try {
                        // An empty or non-numeric time is stored as 0.
                        if (timeStr.equals("")) b.setElapsed(0);
                        else b.setElapsed(Integer.parseInt(timeStr)); }
                    catch (NumberFormatException e) { b.setElapsed(0); }
                } else if (name.equals("bestTime")) { //extract best time
                    String timeStr = parser.nextText();
                    try {
                        // Likewise, an empty or non-numeric best time records 0.
                        if (timeStr.equals("")) b.recordBestTime(0);
                        else b.recordBestTime(Integer.parseInt(timeStr)); }
                    catch (NumberFormatException e) { b.recordBestTime(0); }
                } else if (name.equals("solution")) { //if solution attribute is found, extract solution file
                    // parseSolution reads up to the closing solution tag, so its line elements are
                    // never counted as grid rows by the branch below. The size tag must come
                    // before solution, because the matrix is sized from it.
                    b.setSolutionCells(parseSolution(parser, b.getSize()));
                } else if (c != null && (name.equals("line") || name.equals("l"))) //add parsed line once the grid size is known
                    c[currentCell++] = parseLine(parser, b.getSize(), name);
            }
            eventType = parser.next(); //increment event pointer to read all grid attributes
        }
        // This runs on every pass, so a file with no size tag sets the board's cells to null. In
        // loadLevelState the saved file must therefore carry its own size and lines.
        b.setCells(c); //update game data structure using the provided cell values
    }

    /**
     * Sub-parser for parsing grid cell data and storing in case object.
     * @param parser to extract numbers from grid data
     * @return case object, empty for "-" or holding the parsed number; null if the cell has no text
     * @throws XmlPullParserException, IOException
     */
    private static Cell parseCase (XmlPullParser parser) throws XmlPullParserException, IOException {
        Cell cell=null; //parsed grid cell
        // Either way the parser is left on the case's END_TAG. With no text (an empty element) the
        // cell is null.
        int eventType=parser.next(); //get next event to access grid cell data
        if (eventType==XmlPullParser.TEXT) { //if current event contains text
            String line = parser.getText();
            //and create corresponding cases:
            cell=line.equals("-")? new Cell(): new Cell(Integer.parseInt(line));
            parser.nextTag();
        }
        return cell;
    }

    /**
     * Sub-parser for grid details file.
     * @param parser, to read grid details from xml file
     * @param name attribute of xml line for parsing
     * @return level details in a level reference object
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static LevelRef parseItem(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        LevelRef newRef=new LevelRef();

        // A null namespace matches an element in any namespace. Namespace processing is turned off
        // in every caller anyway.
        parser.require(XmlPullParser.START_TAG, xmlNamespace, name);
        // The loop stops at the first END_TAG. nextText consumes a child's end tag, so that tag is
        // the item's own only if every unrecognised child is empty. A child with text ends the
        // loop early, and the require below then throws.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType()!=XmlPullParser.START_TAG) continue;
            String tag=parser.getName();
            if(tag.equals("num")) {
                // The value is discarded but must still be an integer, or NumberFormatException is
                // thrown.
                Integer.parseInt(parser.nextText());
            }else if(tag.equals("size")) {
                newRef.size=Integer.parseInt(parser.nextText());
            }else if(tag.equals("id")) {
                newRef.gridId=Integer.parseInt(parser.nextText());
            }else if(tag.equals("level")) {
                newRef.level=Integer.parseInt(parser.nextText());
            }
        }
        parser.require(XmlPullParser.END_TAG, xmlNamespace, name);
        return newRef;
    }

    /**
     * Sub-parser for parsing one line of grid matrix.
     * @param parser to read xml line
     * @param s number of cases in the line
     * @return cases in the parsed line
     * @throws XmlPullParserException, IOException
     */
    private static Cell[] parseLine(XmlPullParser parser, int s, String name) throws XmlPullParserException, IOException {
        int currentCell=0; //pointer to access grid segment array and browse through current grid line
        parser.require(XmlPullParser.START_TAG, xmlNamespace, name);
        // A line with more than s cases throws ArrayIndexOutOfBoundsException. Fewer cases leave
        // null entries at the end.
        Cell[] cases = new Cell[s];
        // A non-case child holding text ends this loop early, just as in parseItem.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType()!=XmlPullParser.START_TAG) continue;
            String tag=parser.getName();
            if(tag.equals("case")||tag.equals("c")) {
                cases[currentCell] = parseCase(parser); //parse current case
                currentCell++;
            }
        }
        parser.require(XmlPullParser.END_TAG, xmlNamespace, name);
        return cases;
    }

    /**
     * Sub-parser for parsing a lock
     * @param parser, to read xml lock descriptor
     * @return lock info object representing lock details
     * @throws XmlPullParserException
     * @throws IOException
     */
    private static LockInfo parseLock(XmlPullParser parser, String name) throws XmlPullParserException, IOException {
        LockInfo lock = new LockInfo();
        parser.require(XmlPullParser.START_TAG, xmlNamespace, name);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType()!=XmlPullParser.START_TAG) continue;
            String tag=parser.getName();
            if(tag.equals("lockid")) {
                lock.lockId=Integer.parseInt(parser.nextText());
            }else if(tag.equals("lvlId")) {
                lock.levelId=Integer.parseInt(parser.nextText());
            }else if(tag.equals("unlocklvlId")) {
                lock.unlockLevelId=Integer.parseInt(parser.nextText());
            }else if(tag.equals("unlockSize")) {
                lock.unlockSize=Integer.parseInt(parser.nextText());
            }else if(tag.equals("unlocklvl")) {
                lock.unlockLevel=Integer.parseInt(parser.nextText());
            }else if(tag.equals("enable")) {
                // Only the exact value 1 enables the lock.
                lock.locked = Integer.parseInt(parser.nextText())==1;
            }
        }
        parser.require(XmlPullParser.END_TAG, xmlNamespace, name);
        return lock;
    }

    /**
     * Sub-parser for parsing grid solution
     * @param parser for parsing xml file
     * @param s size of sideline of grid
     * @return grid cases solution
     * @throws XmlPullParserException, IOException
     */
    private static Cell[][] parseSolution (XmlPullParser parser, int s) throws XmlPullParserException, IOException {
        Cell[][] cases = new Cell[s][s];
        int currentLine=0;
        parser.require(XmlPullParser.START_TAG, xmlNamespace, "solution");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType()!=XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("line")||name.equals("l")) {
                cases[currentLine] = parseLine(parser, s, name);
                currentLine++;
            }
        }
        parser.require(XmlPullParser.END_TAG, xmlNamespace, "solution");
        return cases;
    }

    private static void parseLocks(XmlPullParser parser,ArrayList<LockInfo> locks) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        while (eventType !=XmlPullParser.END_DOCUMENT) {
            if (eventType ==XmlPullParser.START_TAG) {
                String name = parser.getName();//extract attribute name
                // Every lock element in the document is collected, in document order.
                if(name.equals("lock")) 	{
                    locks.add(parseLock(parser,name));
                }
            }
            eventType = parser.next(); //increment event pointer to read all lock entries
        }
    }

    /**
     * Read the arcade level number from the saved game file.
     * @param context to access file storage
     * @return the saved level, -1 if it's not found
     */
    public static int readArcadeLevel(Context context) {
        InputStream is = null; //save file
        XmlPullParser parser;
        try {
            File file = new File(context.getExternalFilesDir("savedgame"), "current");
            is = new FileInputStream(file);
            parser = XmlPullParserFactory.newInstance().newPullParser(); //set up XML parser for saved game
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            for (int eventType = parser.getEventType();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                // The first arcadeLevel element wins. A missing file raises FileNotFoundException,
                // an IOException, so the method returns -1.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("arcadeLevel")) { //extract arcade level attribute
                    return Integer.parseInt(parser.nextText()); } }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally { try { if (is != null) is.close(); } catch(IOException e) {e.printStackTrace();} }
        return -1;
    }

    public static ArrayList<LockInfo> loadLocks(Context context) {
        AssetManager am = context.getResources().getAssets(); //access assets
        InputStream input = null; //open input stream for list of unlocks
        XmlPullParser parser;
        ArrayList<LockInfo> lockInfos = new ArrayList<>();//list of locks loaded from the file
        try {
            input = am.open(LockManager.getLockFilePath());//open lock file
            parser = XmlPullParserFactory.newInstance().newPullParser(); //set up parser for xml
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(input, null);
            parseLocks(parser, lockInfos);
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally { try { if (input != null) input.close(); } catch(IOException e) {e.printStackTrace();} }
        // After a parse failure, the locks read before the error are still returned.
        return lockInfos;
    }

    private static final String xmlNamespace = null; //namespace string for xml parsing
}
