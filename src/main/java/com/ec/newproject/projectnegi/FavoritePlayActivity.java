/*
 * Plays one favourite song whose details arrive as string extras from FavoriteActivity, and
 * reports how it was heard. onCreate reads the extras, shows title, artist and cover, and prepares
 * and starts a MediaPlayer on the link at once. When the song ends a play status "1" is sent; when
 * the main label is pressed the status is "1" if at least half was heard and "0" otherwise, after
 * which FavoriteActivity's flag is set and the player is released. The player is owned by this
 * screen and released again in onDestroy.
 */
package com.ec.newproject.projectnegi;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.newproject.projectnegi.service.ImageLoader;
import com.ec.newproject.projectnegi.service.SendPlay;
import com.flurry.android.FlurryAgent;

public class FavoritePlayActivity extends Activity {
	private String songId, recId, link, title, artist, image, nicoId, duration;
	/**
	 * Endpoint that SendPlay posts the listening status to.
	 */
	private static String playUrl = "http://radio.example/python/mstPlayHistoryController.py";
	public static SendPlay sendPlay;
	private MediaPlayer mPlayer;
	ImageButton PlayButton;
	ImageButton NicoButton;
	ImageView imageLabel;
	TextView myList;
	TextView main;
	TextView titleLabel;
	TextView artistLabel;
	/**
	 * Prefix that nicoId is appended to when opening the song's web page.
	 */
	private static String nicoUrl = "http://www.nicovideo.jp/watch/";
	private final String flurryKey = "YOUR_FLURRY_API_KEY";
	/**
	 * Drawable resource handed to ImageLoader along with the image URL.
	 */
	int loader = R.drawable.thumbnailnegi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_favorite);
		setTitle("  Miku Radio");

		// FavoriteActivityから持ってくる
		Intent intent = getIntent();
		songId = intent.getStringExtra("songId");
		recId = intent.getStringExtra("recId");
		link = intent.getStringExtra("link");
		title = intent.getStringExtra("title");
		artist = intent.getStringExtra("artist");
		image = intent.getStringExtra("image");
		nicoId = intent.getStringExtra("nicoId");
		duration = intent.getStringExtra("duration");

		// Parsed before the player is created, so a missing or non-numeric duration extra throws
		// here and onCreate stops.
		final double durationToPost = Double.parseDouble(duration);

		titleLabel = (TextView) findViewById(R.id.title);
		artistLabel = (TextView) findViewById(R.id.artist);
		imageLabel = (ImageView) findViewById(R.id.image);
		PlayButton = (ImageButton) findViewById(R.id.play_button);
		// Playback starts straight away below, so the button first shows pause.
		PlayButton.setBackgroundResource(R.drawable.pause);
		NicoButton = (ImageButton) findViewById(R.id.nico_button);
		myList = (TextView) findViewById(R.id.textView2);
		main = (TextView) findViewById(R.id.textView1);

		// インスタンス生成
		mPlayer = new MediaPlayer();
		// ストリーム音楽を再生することを設定
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Any failure in display, setDataSource or prepare is only printed; the screen stays up
		// with the player left unstarted.
		try {
			// テキストを表示

			titleLabel.setText(title);
			artistLabel.setText(artist);
			// 画像を表示
			ImageLoader imgLoader = new ImageLoader(getApplicationContext());
			imgLoader.DisplayImage(image, loader, imageLabel);

			// 再生
			mPlayer.setDataSource(link);
			// prepare is synchronous, so onCreate waits here until the stream is ready.
			mPlayer.prepare();
			mPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// end
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mPlayer) {
				// Reaching the end counts as a full play, so status "1" is sent and the button
				// reverts to play.
				try {
					FlurryAgent.logEvent("songPlayed");
					// //「play」ボタンの画像に変更する。
					PlayButton.setBackgroundResource(R.drawable.play);
					// --------再生履歴を送信します--------
					sendPlay = new SendPlay();
					sendPlay.sendPlay(songId, MainActivity.id, recId,
							"1", playUrl);
					// ----------------------------------------

					mPlayer.prepare();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// +-----プレイボタン-----+
		PlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the player's own state, so the button image always follows whether
				// sound is playing.
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					// プレイボタンを表示いたします。
					PlayButton.setBackgroundResource(R.drawable.play);
				} else {
					mPlayer.start();
					// ポーズボタンを表示いたします。
					PlayButton.setBackgroundResource(R.drawable.pause);
				}
			}
		});

		// +-----myListButton-----+
		myList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FavoritePlayActivity.this.finish();
			}

		});

		// +-----nicoButton-----+
		NicoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pausing before leaving keeps the song from playing behind the browser; the user
				// can resume with the play button.
				mPlayer.pause();
				PlayButton.setBackgroundResource(R.drawable.play);

				// imageButtonをクリックしたら あらかじめ指定してあったWebのページへ飛ぶ
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(nicoUrl + nicoId));
				startActivity(intent);

			}

		});

		// +-----mainButton-----+
		main.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ---mFlagの管理---
				FavoriteActivity.mFlag.setFinishFlg(true);
				// -----------------

				// ---スキップした処理---
				double position = mPlayer.getCurrentPosition() / 1000;
				// Half or more of the song counts as heard and sends "1"; less counts as skipped
				// and sends "0".
				if (position / durationToPost >= 0.5) {
					// --------再生履歴を送信します--------
					sendPlay = new SendPlay();
					sendPlay.sendPlay(songId, MainActivity.id, recId,
							"1", playUrl);
					// ----------------------------------------
				} else {
					// --------再生履歴を送信します--------
					sendPlay = new SendPlay();
					sendPlay.sendPlay(songId, MainActivity.id, recId,
							"0", playUrl);
					// ----------------------------------------
				}
				// ---------------------------

				FlurryAgent.logEvent("songSkipped");

				// The player is stopped and released before finishing, so the song ends with this
				// screen.
				mPlayer.stop();
				mPlayer.release();
				FavoritePlayActivity.this.finish();
			}

		});

		// +-----終了-----+

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry開始
		FlurryAgent.onStartSession(this, flurryKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Flurry終了
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Releases the player when the screen goes, by either label or the back key, so the song does
	 * not play on without it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}
}
