/*
 * Plays a server-supplied playlist as a continuous radio stream and lets the user skip songs, save
 * favorites and open a song's watch page. onCreate first gets a user id, either read from the
 * local userId.db or requested by UserIdParse. It then starts getPlayList, which fetches the
 * playlist JSON for that id, caches it through PlaylistAdapter and hands the string to JSONParse.
 * JSONParse builds the data list, starts the MediaPlayer on the first song and wires the skip,
 * favorite, watch-page and My List handlers. Plays are reported through sendFlag and favorites
 * through sendFav, and all the tasks share the static id field.
 */
package com.ec.newproject.projectnegi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.newproject.projectnegi.logic.FavoriteDBAdapter;
import com.ec.newproject.projectnegi.logic.PlaylistAdapter;
import com.ec.newproject.projectnegi.logic.UserIdAdapter;
import com.ec.newproject.projectnegi.service.ImageLoader;
import com.ec.newproject.projectnegi.service.JsonParser;
import com.ec.newproject.projectnegi.service.SendFavorite;
import com.ec.newproject.projectnegi.service.SendPlay;
import com.ec.newproject.projectnegi.service.UserIdParser;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * These are the key names read from each entry of the playlist JSON; the maps in data reuse
	 * them as keys, and the handlers look songs up by literal strings with the same values.
	 */
	private static final String TAG_RESPONSE ="response"; //TAG
	private static final String TAG_SONGID ="SONG_ID"; //TAG
	private static final String TAG_RECID ="REC_ID"; //TAG
	private static final String TAG_LINK ="SONG_URL"; //TAG
	private static final String TAG_TITLE ="SONG_TITLE"; //TAG
	private static final String TAG_ARTIST ="ARTIST_NAME";//TAG
	private static final String TAG_IMAGE ="THUMBNAIL_URL"; //TAG
	private static final String TAG_DURATION ="SONG_DURATION"; //TAG
	private static final String TAG_NICOID ="NICO_ID"; //TAG
	/**
	 * getPlayList appends the current user id to this URL to request the playlist.
	 */
	private static String url = "http://radio.example/python/APIMstPlaylistController.py?pass=YOUR_API_PASS&userId="; //url to get jason file of PlayList
	private static String userIdUrl = "http://radio.example/python/mstUserInfoController.py"; //url to get [USER_ID]
	private static String favoriteUrl = "http://radio.example/python/favDataController.py"; //url to send FavoritData
	private static String playUrl = "http://radio.example/python/mstPlayHistoryController.py";
	/**
	 * NicoButton appends the current song's NICO_ID to this prefix to build the page it opens.
	 */
	private static String nicoUrl = "http://www.nicovideo.jp/watch/";
	
	/**
	 * Each JSONParse overwrites this static field; if parsing fails it keeps its previous value,
	 * which is still null on the first run.
	 */
	static JSONObject jobj = null; //JSON object
	private static String DB_PATH = "/data/data/com.ec.newproject.projectnegi/databases/"; //database path
	
	/**
	 * This is set only when no userId.db exists, so that UserIdParse.onPostExecute has an adapter
	 * to save the new id with.
	 */
	public static UserIdAdapter userIdAdapter = null;
	public static FavoriteDBAdapter FvDbAdapter;
	public static PlaylistAdapter playlistAdapter;
	public static SendFavorite sendFav;
	public static SendPlay sendPlay;
	/**
	 * It is written in onCreate or in UserIdParse.doInBackground, and read by getPlayList, sendFav
	 * and sendFlag on background threads.
	 */
	static volatile String id = ""; //Volatile to care about Multithreading
	
	
	ImageButton PlayButton, SkipButton, FavButton, NicoButton;
	/**
	 * It stays null until JSONParse builds the playlist, and onDestroy nulls it again, which is
	 * why the play handler and onRestart check for null first.
	 */
	public static MediaPlayer mPlayer;  //new MediaPlayer
	TextView titleLabel, artistLabel;  //songTitle TextView
	TextView myList;
	ImageView imageLabel; 				//icon ImageView
	int loader = R.drawable.thumbnailnegi; //placeholder thumbnail
	/**
	 * This is a 1-based position in data, so the current song is data.get(mTrackNum-1); for
	 * example, track 3 is at index 2.
	 */
	int mTrackNum = 1;
	HashMap<String, String> map;  //For parseJans
	JSONArray response = null;  //JSONArray of JSONObject
	/**
	 * JSONParse appends to this list and never clears it, and every button handler indexes into it
	 * through mTrackNum.
	 */
	final ArrayList<HashMap<String, String>> data 
	= new ArrayList<HashMap<String, String>>(); //playlist data
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	//check if the device has the userId. If not, get userId. If yes, move on
	    File userIdDb = getDatabasePath("userId.db");
		// A saved id is read from the first row of the cursor; the code expects the database to
		// hold that row once the file exists.
		if(userIdDb.exists()){
			UserIdAdapter uia = new UserIdAdapter(this);
			uia.open();
			Cursor c = uia.getId();
			c.moveToFirst();
			id = c.getString(c.getColumnIndex("entry_userId"));	
			c.close();
			uia.close();
		}else{
			// The adapter is kept in a static field because the task saves the id only later, in
			// its onPostExecute.
			userIdAdapter =  new UserIdAdapter(this);
			new UserIdParse().execute();
		}
	 
		playlistAdapter = new PlaylistAdapter(this);
		// The task's onPostExecute runs on the main thread only after onCreate returns, so the
		// views looked up below are already assigned when JSONParse uses them.
		new getPlayList().execute();
		
	    setContentView(R.layout.activity_play);
	    setTitle("  Miku Radio");
	    
	    //views
	    titleLabel = (TextView) findViewById(R.id.title);
	    artistLabel = (TextView) findViewById(R.id.artist);
	    imageLabel = (ImageView) findViewById(R.id.image);
	    PlayButton = (ImageButton) findViewById(R.id.play_button);
	    SkipButton = (ImageButton) findViewById(R.id.skip_button);
	    FavButton = (ImageButton) findViewById(R.id.fav_button);
	    NicoButton = (ImageButton) findViewById(R.id.nico_button);
	    
	    myList = (TextView) findViewById(R.id.textView2);
	    
	    FvDbAdapter = new FavoriteDBAdapter(this);
	 
	    // The button starts on the pause icon because JSONParse begins playback on its own as soon
	    // as the playlist loads.
	    PlayButton.setBackgroundResource(R.drawable.pause);
	    
	    //play button
	    PlayButton.setOnClickListener(new OnClickListener() {
	 
	        @Override
	        public void onClick(View v) {
	            // nothing to play or pause until the playlist has loaded
	            if (mPlayer == null) {
	                return;
	            }
	            // check if media is playing
	            if (mPlayer.isPlaying()) {
	 
	                // pause the mediaPlayer
	                mPlayer.pause();
	 
	                // change the background of the button to play
	                PlayButton.setBackgroundResource(R.drawable.play);
	            } else {
	 
	                // start playing the media
	                mPlayer.start();
	 
	                // change the background of the button to pause
	                PlayButton.setBackgroundResource(R.drawable.pause);
	            }
	 
	        }
	    });
	
	
	}
	
	//Analytics
	private final String flurryKey = "YOUR_FLURRY_API_KEY";
	@Override
	protected void onStart() {
		super.onStart();
		// This session is closed by onEndSession in onStop, so the two calls bracket each visible
		// period of the screen.
		FlurryAgent.onStartSession(this, flurryKey);
	}
	
	//change background if backToActivity
	@Override
	protected void onRestart(){
		super.onRestart();
		// On return, for example after NicoButton paused playback and opened the watch page, the
		// icon is matched to the player's real state.
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
            // change the background of the button to pause
            PlayButton.setBackgroundResource(R.drawable.pause);
        }else {
            // change the background of the button to play
            PlayButton.setBackgroundResource(R.drawable.play);
        }
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	//the player goes with the screen, so a recreated screen does not play over it
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
 /**
  * This task turns a JSON string into the data list, then sets up playback and every button except
  * play.
  */
 private class JSONParse extends AsyncTask<String, String, JSONObject> {
  private ProgressDialog pDialog;
  @Override
  protected void onPreExecute() {
   super.onPreExecute();
   // The dialog stays up until onPostExecute dismisses it.
   pDialog = new ProgressDialog(MainActivity.this);
   pDialog.setMessage("Getting Data...");
   pDialog.setIndeterminate(false);
   pDialog.setCancelable(true);
   pDialog.show();
  }

  @Override
  protected JSONObject doInBackground(String... jsontext) {
	  // A parse failure is only logged, so a null or stale jobj can be returned; a null then makes
	  // getJSONArray fail in onPostExecute, and the outer catch prints it with no player set up.
	  try {
          //read json string
          jobj = new JSONObject(jsontext[0]);
      } catch (JSONException e) {
          Log.e("JSON Parser", "Error parsing data " + e.toString());
      }
      // Returns the shared field rather than a local value, so this result is whatever jobj last
      // held.
      return jobj;
  }

  @Override
  protected void onPostExecute(final JSONObject json) {
   pDialog.dismiss();
   try {
	// Getting JSONObject from JSON String
       //json string to JSONObject
	    response = json.getJSONArray(TAG_RESPONSE);
       // The response array is stored in a field, and each of its entries becomes one map in data,
       // in server order.
       for(int i = 0; i < response.length(); i++){
           JSONObject c = response.getJSONObject(i);
           
           // Storing  JSON item in a Variable
           String songId = c.getString(TAG_SONGID);
           String recId = c.getString(TAG_RECID);
           String link = c.getString(TAG_LINK);
           String title = c.getString(TAG_TITLE);
           String artist = c.getString(TAG_ARTIST);
           String image = c.getString(TAG_IMAGE);
           String duration = c.getString(TAG_DURATION);
           String nicoId = c.getString(TAG_NICOID);
 
           
           // Adding value HashMap key => value
          map = new HashMap<String, String>();
          // A new map is created for each entry because data keeps references; reusing one map
          // would make every track the same.
          map.put(TAG_SONGID, songId);
          map.put(TAG_RECID, recId);
          map.put(TAG_TITLE, title);
          map.put(TAG_ARTIST, artist); 
          map.put(TAG_LINK, link); 
          map.put(TAG_IMAGE, image);
          map.put(TAG_DURATION, duration);
          map.put(TAG_NICOID, nicoId);
 
           
           data.add(map);
       }
       // The count is fixed here so that the listeners below can capture it as a final value; it
       // decides when playback wraps back to the top.
       final int totalSongNumber = data.size();
       
       //Songplay
     //play first song
        mPlayer = new MediaPlayer();
	    // Playback starts at mTrackNum 1, which is index 0; with an empty list, data.get(0) throws
	    // and the outer catch ends setup before any listener is attached.
	    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    mPlayer.setDataSource(data.get(mTrackNum-1).get("SONG_URL"));
	    titleLabel.setText(data.get(mTrackNum-1).get("SONG_TITLE"));
	    artistLabel.setText(data.get(mTrackNum-1).get("ARTIST_NAME"));
	    ImageLoader imgLoader = new ImageLoader(getApplicationContext());
	    imgLoader.DisplayImage(data.get(mTrackNum-1).get("THUMBNAIL_URL"), loader, imageLabel);
	    
	    //a stream that fails is only printed, and the buttons below are still wired, so skip moves on
	    try {
	    	mPlayer.prepare();
	    	mPlayer.start();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		//listener for song complete
        mPlayer.setOnCompletionListener(new OnCompletionListener() {          
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
            	// mTrackNum is advanced before anything else, so inside this branch the finished
            	// song sits at mTrackNum-2.
            	mTrackNum ++;  //add1 to track
            	// reset returns the player to the idle state that setDataSource needs before the
            	// next URL can be set.
            	mPlayer.reset();
            	
            	//check if mTraack has gone too far
            	if (mTrackNum  <= totalSongNumber){
            		                       
                        try {
                        	mPlayer.setDataSource(data.get(mTrackNum-1).get("SONG_URL"));
	                        titleLabel.setText(data.get(mTrackNum-1).get("SONG_TITLE"));
	               		    artistLabel.setText(data.get(mTrackNum-1).get("ARTIST_NAME"));
	               		    ImageLoader imgLoader = new ImageLoader(getApplicationContext());
	               		    imgLoader.DisplayImage(data.get(mTrackNum-1).get("THUMBNAIL_URL"), loader, imageLabel);
	               		    
	               		    // Reports the song that just finished as fully played; for example,
	               		    // after track 2 ends, mTrackNum is 3 and index 1 is track 2.
	               		    String idPost = data.get(mTrackNum-2).get("SONG_ID");
	             			String flag = "1";
	             			String recId = data.get(mTrackNum-2).get("REC_ID");
	             			new sendFlag().execute(idPost,flag,recId);
	               		    
	               		    FlurryAgent.logEvent("songPlayed");  //flurry analytics
	               		    
	               		    mPlayer.prepare();
	               		    mPlayer.start();  //play audio
	               		} catch (Exception e) {
	               		    e.printStackTrace();
	               		} 
                
            	}else{           		 
                    try {
                    	// Reached when the last song ends: for example, with 5 songs, finishing
                    	// track 5 makes mTrackNum 6, which is greater than 5. That song is
                    	// reported at index totalSongNumber-1, then playback wraps to track 1.
                    	mPlayer.reset();
                    	// report the last song of the list as played
                    	String idPost = data.get(totalSongNumber - 1).get("SONG_ID");
                    	String flag = "1";
                    	String recId = data.get(totalSongNumber - 1).get("REC_ID");
                    	new sendFlag().execute(idPost,flag,recId);
                    	
                    	// Reset to the first song only after the report, because the report reads
                    	// the last index.
                    	mTrackNum=1;
                    	mPlayer.setDataSource(data.get(mTrackNum-1).get("SONG_URL"));
                    	
                        titleLabel.setText(data.get(mTrackNum-1).get("SONG_TITLE"));
               		    artistLabel.setText(data.get(mTrackNum-1).get("ARTIST_NAME"));
               		    ImageLoader imgLoader = new ImageLoader(getApplicationContext());
               		    imgLoader.DisplayImage(data.get(mTrackNum-1).get("THUMBNAIL_URL"), loader, imageLabel);
               		    
               		    FlurryAgent.logEvent("songPlayed");  //flurry analytics
                    	
           		        mPlayer.prepare();
           		        mPlayer.start();  //play audio
           		        
           		     Toast.makeText(getApplicationContext(), "Back to Top", Toast.LENGTH_SHORT).show();
           		     
           		} catch (Exception e) {
           		    e.printStackTrace();
           		}
            } 
        }
   });
       
       //Skip button
       SkipButton.setOnClickListener(new OnClickListener() {
	    	 
	        @Override
	        public void onClick(View v) {
	        	FlurryAgent.logEvent("songSkipped");  //flurry analytics
	        	
	        	// getCurrentPosition is in milliseconds and the integer division drops the
	        	// fraction, so 95500 ms becomes 95 seconds.
	        	double position =mPlayer.getCurrentPosition()/1000;
	        	// SONG_DURATION is read as seconds so that it matches position.
	        	double duration = (Double.parseDouble(data.get(mTrackNum-1).get("SONG_DURATION")));
	        	// For example, 95/180 gives about 0.53. A duration of 0 gives Infinity, which
	        	// counts as played, unless position is also 0, which gives NaN and counts as
	        	// skipped.
	        	double timePlayed = position/duration;
	        	
	        	
	        	String idPost = data.get(mTrackNum-1).get("SONG_ID");
    	    	String recId = data.get(mTrackNum-1).get("REC_ID");
	        	
	        	// A skip after at least half the song is reported as a play (flag "1"); an earlier
	        	// skip sends flag "0".
	        	if(timePlayed>=0.50){
	        		String flag = "1";
		        	new sendFlag().execute(idPost,flag,recId);
		        	
	        	} else{
	        		String flag = "0";
	        		new sendFlag().execute(idPost,flag,recId);
	        	}
	    	   
	            
		        // This branch moves forward while a next song exists; for example, with 5 songs,
		        // skipping from track 5 takes the else branch back to track 1.
		        if (mTrackNum < totalSongNumber){      
		               try {
		            	   Toast.makeText(getApplicationContext(), "Skipped", Toast.LENGTH_SHORT).show();
		                   // The reset comes before mTrackNum changes, so the player is already
		                   // idle when setDataSource is given the next URL.
		                   mPlayer.reset();
		                   mTrackNum ++;  //add1 to track
		                   mPlayer.setDataSource(data.get(mTrackNum-1).get("SONG_URL"));
		                   
		                   titleLabel.setText(data.get(mTrackNum-1).get("SONG_TITLE"));
		               		artistLabel.setText(data.get(mTrackNum-1).get("ARTIST_NAME"));	
		               		
		               		ImageLoader imgLoader = new ImageLoader(getApplicationContext());
		               		imgLoader.DisplayImage(data.get(mTrackNum-1).get("THUMBNAIL_URL"), loader, imageLabel); 
		               		
		               		mPlayer.prepare();
		               		mPlayer.start();  //play audio
		               	       		    
		               } catch (Exception e) {
		                   e.printStackTrace();
		               } 
	        	} else{
	            	// When the last song is skipped, playback restarts from the top of the same
	            	// list; no new playlist is fetched.
	            	Toast.makeText(getApplicationContext(), "Back to Top", Toast.LENGTH_SHORT).show();
	
						 try {
		        			 FlurryAgent.logEvent("songSkipped");  //flurry analytics
		        			 
		        			 mPlayer.reset();
		      	    	   	  
		        			 mTrackNum = 1;
		        			 mPlayer.setDataSource(data.get(mTrackNum-1).get("SONG_URL"));
		                   
		                   titleLabel.setText(data.get(mTrackNum-1).get("SONG_TITLE"));
		               		artistLabel.setText(data.get(mTrackNum-1).get("ARTIST_NAME"));	            		  
		               		    
		               		ImageLoader imgLoader = new ImageLoader(getApplicationContext());
		               		imgLoader.DisplayImage(data.get(mTrackNum-1).get("THUMBNAIL_URL"), loader, imageLabel);
		               		
		               		mPlayer.prepare();
		               		mPlayer.start();  //play audio
	                   
	               } catch (Exception e) {
	                   e.printStackTrace();
	               }
		         }
			  }
	     });
       
       //nico icon clicked
       NicoButton.setOnClickListener(new OnClickListener() {
	    	 
	        @Override
	        public void onClick(View v) {
	        	// Playback is paused before the browser opens, and onRestart later switches the
	        	// button to the play icon.
	        	mPlayer.pause();
	        	Intent intent = new Intent(Intent.ACTION_VIEW, 
	                    Uri.parse(nicoUrl + data.get(mTrackNum-1).get("NICO_ID")));
	                startActivity(intent);
	        
		        }
			  });
      
       //Favorite Button
       FavButton.setOnClickListener(new OnClickListener() {
	    	 
	        @Override
	        public void onClick(View v) {
	            int res;
	      	
	      	  FvDbAdapter.open();
	      	  // A count of 0 means this song id is not yet saved locally, which stops the same
	      	  // song from being stored or sent twice.
	      	  res = FvDbAdapter.getOnceCount(data.get(mTrackNum-1).get("SONG_ID"));
	      	  FvDbAdapter.close();
	      	  
	      	  // The adapter is opened and closed around each use instead of being held open across
	      	  // clicks.
	      	  if (res ==0) {
	      		  
	      		  FlurryAgent.logEvent("songFavorited");  //flurry analytics
	      		  
	      		 FvDbAdapter.open();
	      		 
		      	FvDbAdapter.saveBookmark(data.get(mTrackNum-1).get("SONG_ID"),
									data.get(mTrackNum-1).get("REC_ID"),
									data.get(mTrackNum-1).get("SONG_URL"), 
									data.get(mTrackNum-1).get("SONG_TITLE"),
									data.get(mTrackNum-1).get("ARTIST_NAME"),
									data.get(mTrackNum-1).get("THUMBNAIL_URL"),
									data.get(mTrackNum-1).get("NICO_ID"),
									data.get(mTrackNum-1).get("SONG_DURATION"));
		      	
		      	FvDbAdapter.close();
		      	
		      	String idPost = data.get(mTrackNum-1).get("SONG_ID");
	          	String recId = data.get(mTrackNum-1).get("REC_ID");
	          	// The server is told only on the first save, and sendFav adds the shared user id
	          	// itself.
	          	new sendFav().execute(idPost,recId);
		      	
		      	Toast.makeText(getApplicationContext(), "Added to My List!", Toast.LENGTH_SHORT).show();
	      	
	      	  } else {
	      		Toast.makeText(getApplicationContext(), "Already in My List", Toast.LENGTH_SHORT).show();	  	  
	      	  }         	 
		        }	
			  });
       
       //my list, displaying favorites if selected
       myList.setOnClickListener(new OnClickListener() {
	    	@Override
	        public void onClick(View v) {           
	        	// Opens the saved-favorites screen, which is separate from this activity.
	        	Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);     
	    		startActivity(intent);          
			  }
	     });
   }  catch (Exception e) {
	            e.printStackTrace();
     }
   }
  }


 
 /////////////////////////////////////sending accounrId and Service to get UserId/////////////////
 private class UserIdParse extends AsyncTask<String, Integer, String> {

		/**
		 * Fields that are not filled in are sent as "NA".
		 */
		private String deviceId = "";
		private String userAppId = "NA";
		private String signUpService = "NA";
		private String signUpId = "NA";
		private String OS = "0";
		
		@Override
	    protected void onPreExecute() {
			//Get deviceId
			TelephonyManager manager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);	
		    // Without a device id from the telephony service, userAppId keeps its "NA" default.
		    deviceId = manager.getDeviceId();
		    //without telephony there is no device id, and userAppId stays "NA"
		    if (deviceId != null) {
		    	userAppId = deviceId;
		    }

		}

		@Override
		protected String doInBackground(String... params) {
			//Send userAppId, signUpService, signUpId, OS(=0 for android
			UserIdParser idParser = new UserIdParser();
    		// The returned id goes straight into the shared field in the background, so later
    		// tasks can use it before the database save finishes.
    		String userId = idParser.getId(userAppId, signUpService , signUpId, OS, userIdUrl);
    		id = userId;
    		return userId;		    
		}

	    protected void onPostExecute(String userId) {
	    	/** Save userId into database; a failed sign-up ("") is not kept, so the next start tries again**/
	    	if (userId.equals("")) {
	    		return;
	    	}
			// This static adapter was created in onCreate on the branch where no database exists.
			userIdAdapter.open();
			userIdAdapter.saveId(userId);
			userIdAdapter.close();
	    }

	}
 /**
  * Async task class to get json by making HTTP call
  * Showing a Progress Bar
  * */
 private class getPlayList extends AsyncTask<String, String, String> {
          private ProgressDialog pDialog;

          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              // Showing progress dialog
              pDialog = new ProgressDialog(MainActivity.this);
              // This dialog covers only the network fetch; JSONParse then shows its own dialog.
              pDialog.setMessage("Accessing Server...");
              pDialog.setIndeterminate(false);
              pDialog.setCancelable(true);
              pDialog.show();
          }
          @Override
          protected String doInBackground(String... arg0) {
              // Creating JSON parser instance
              JsonParser jParser = new JsonParser();
              // If no user id is known yet, id is "" and only the bare prefix is requested.
              String correctUrl = url + id; 
              String json = jParser.getJSONFromUrl(correctUrl);
              return json;
             }         

          @Override
          protected void onPostExecute(String json) {
        	  pDialog.dismiss();
        	  // With an empty response, the copy saved by the previous successful fetch is parsed
        	  // instead.
        	  if (json == ""){
        		  playlistAdapter.open();
                  Cursor c = playlistAdapter.getJson();
                  // The cursor is moved to the first row before any column is read; an empty table
                  // falls back to "" below.
                  c.moveToFirst();
                  //before the first playlist arrives none is kept, and "" parses to no playlist
                  String jsonString = c.getCount() == 0 ? "" : c.getString( c.getColumnIndex( "entry_playlistJson" ));	        	
                  c.close();
                  playlistAdapter.close();
                  new JSONParse().execute(jsonString);
        	  }else {
                  playlistAdapter.open();
                  // The table is cleared before each save so that it holds a single row, which is
                  // the one getJson's first row returns.
                  playlistAdapter.deleteTable();
                  playlistAdapter.saveJson(json);
                  playlistAdapter.close();
                  
                  // The playlist is read back from the database and then parsed, so this path and
                  // the empty-response path pass the same kind of stored string to JSONParse.
                  playlistAdapter.open();
                  Cursor c = playlistAdapter.getJson();
                  c.moveToFirst();
                  String jsonString = c.getString( c.getColumnIndex( "entry_playlistJson" ));	        	
                  c.close();
                  playlistAdapter.close();
                  new JSONParse().execute(jsonString);
        	  }
          }
    }
 
 /**
  * Async task class to send a favorite to the server
  * */
	private class sendFav extends AsyncTask<String, Integer, String> {
		
	   

	    @Override
		protected String doInBackground(String... params) {
	    	
	    	 // The static sendFav field is replaced by a new sender on every favorite.
	    	 sendFav = new SendFavorite();
	    	
	    	String idPost = params[0];
	    	String recId = params[1];
	    	
	    	// The fixed "1" is sent in the same argument position where sendFlag sends its play
	    	// flag.
	    	sendFav.sendFavorite(idPost, id, recId, "1", favoriteUrl);
	    	
	    	return null;
	    }
	}	
	
	private class sendFlag extends AsyncTask<String, Integer, String> {
		
		@Override
	    protected String doInBackground(String... params) {
	    	
	    	 // Each report creates a new sender and stores it in the static sendPlay field.
	    	 sendPlay = new SendPlay();
	    	
	    	String idPost = params[0];
	    	String flag = params[1];
	    	String recId = params[2];
	    	
	    	// The flag is "1" when the song ended or was skipped at half or more, and "0" for an
	    	// earlier skip.
	    	sendPlay.sendPlay(idPost, id, recId, flag, playUrl);
	    	
	    	return null;
	    }
	}	
	
}
