/*
 * Saves the board in play as XML in the app's external files area. Each public save method
 * serializes the board with writeGameXml into a string and writes it to a file named "current"
 * under savedgame. It then copies that file to a per-grid file, and arcade saves put that copy in
 * a per-level subfolder. Nothing is written unless external storage is mounted. Every
 * serialization or I/O exception is caught and printed, so a caller gets no sign of whether the
 * save happened.
 */
package app.arcade.levels;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class GameStorage {

	// Copie le contenu de src dans dst
    private static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfert par blocs de 1024 octets
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
    
    /**
     * Only MEDIA_MOUNTED, which is read-write, counts; a read-only mount returns false, so no save
     * is tried.
     */
    private static boolean isStorageMounted() {
    	String state = Environment.getExternalStorageState();
    	return Environment.MEDIA_MOUNTED.equals(state);
    }
    
    // Sauvegarde de la grille en cours de partie hors arcade
	public static void saveCurrentGame(Board g, Context context) {
		try {
			if (isStorageMounted()) {
				// "current" is rewritten by every save, arcade or not, so it only ever holds the
				// latest game.
				File file = new File(context.getExternalFilesDir("savedgame"), "current");				
				FileOutputStream fos;
					fos = new FileOutputStream(file);

				StringWriter writer = new StringWriter();
				// Passing -1 keeps the arcadeLevel element out of the XML, because writeGameXml
				// writes it only for values above zero.
				GameStorage.writeGameXml(g, writer,-1);
				// On Android the default charset is UTF-8, which matches the encoding declared by
				// startDocument.
				fos.write(writer.toString().getBytes());

				fos.close();
				
				// The copy is named after the grid id: id 7 gives takuzu_7.xml, and a later save
				// of the same grid overwrites it.
				copyFile (file, new File (context.getExternalFilesDir("savedgame"), "takuzu_" + g.getGridId() + ".xml"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	// Sauvegarde de la grille en cours de partie dans l'arcade
	public static void saveLevelGame(Board g, int arcadeLevel, Context context) {
		try {
			if (isStorageMounted()) {
				File file = new File(context.getExternalFilesDir("savedgame"), "current");				
				FileOutputStream fos;
					fos = new FileOutputStream(file);

				StringWriter writer = new StringWriter();
				// Unlike saveCurrentGame, this passes the real level, so the XML carries an
				// arcadeLevel element whenever the level is above zero.
				GameStorage.writeGameXml(g, writer,arcadeLevel);
				fos.write(writer.toString().getBytes());

				fos.close();
				// Each arcade level has its own folder: level 3 and grid id 7 give
				// savedgame/lvl/3/takuzu_7.xml.
				copyFile (file, new File (context.getExternalFilesDir("savedgame/lvl/" + arcadeLevel), "takuzu_" + g.getGridId() + ".xml"));								
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	//Ecriture de la grille en cours de partie au format xml 
	private static void writeGameXml(Board game, StringWriter writer, int arcadeLevel)
			throws IOException, IllegalArgumentException,
			IllegalStateException, XmlPullParserException {
		// Element order is id, optional arcadeLevel, level, size, hint, time, bestTime, then
		// currentGame.
		XmlSerializer xmlSerializer = XmlPullParserFactory.newInstance()
				.newSerializer();

		// Output is built in memory; the caller turns the writer into bytes only after this method
		// returns.
		xmlSerializer.setOutput(writer);
		xmlSerializer.startDocument("UTF-8", true);

		xmlSerializer.startTag(null, "TakuzuGrille");

		xmlSerializer.startTag(null, "id");
		xmlSerializer.text(String.valueOf(game.getGridId()));
		xmlSerializer.endTag(null, "id");
		
		// Arcade level 4 gives <arcadeLevel>4</arcadeLevel>, while the -1 from saveCurrentGame
		// adds nothing.
		if (arcadeLevel>0){
			xmlSerializer.startTag(null, "arcadeLevel");
			xmlSerializer.text(String.valueOf(arcadeLevel));
			xmlSerializer.endTag(null, "arcadeLevel");
		}
		

		xmlSerializer.startTag(null, "level");
		xmlSerializer.text(String.valueOf(game.getLevel()));
		xmlSerializer.endTag(null, "level");

		xmlSerializer.startTag(null, "size");
		xmlSerializer.text(String.valueOf(game.getSize()));
		xmlSerializer.endTag(null, "size");

		xmlSerializer.startTag(null, "hint");
		xmlSerializer.text(String.valueOf(game.getHintCount()));
		xmlSerializer.endTag(null, "hint");

		xmlSerializer.startTag(null, "time");
		xmlSerializer.text(String.valueOf(game.getElapsed()));
		xmlSerializer.endTag(null, "time");

		xmlSerializer.startTag(null, "bestTime");
		xmlSerializer.text(String.valueOf(game.getBestTime()));
		xmlSerializer.endTag(null, "bestTime");

		xmlSerializer.startTag(null, "currentGame");
		// Rows are the outer loop and columns the inner one, with getCell taking the row first. A
		// 6-wide grid gives 6 line elements of 6 case elements each, 36 cases in all.
		for (int j = 0; j < game.getSize(); j++) {
			xmlSerializer.startTag(null, "line");
			for (int i = 0; i < game.getSize(); i++) {
				xmlSerializer.startTag(null, "case");
				// Each case holds whatever the cell's toString returns, so a reader must parse
				// that same text form.
				xmlSerializer.text(game.getCell(j, i).toString());
				xmlSerializer.endTag(null, "case");
			}
			xmlSerializer.endTag(null, "line");
		}
		xmlSerializer.endTag(null, "currentGame");

		xmlSerializer.endTag(null, "TakuzuGrille");
		xmlSerializer.endDocument();
		// Pushes any buffered serializer output into the StringWriter before the caller reads it
		// with toString.
		xmlSerializer.flush();
	}
}
