/*
 * Shows the user's favourite songs as a list loaded in the background and lets each row be played
 * or unfavourited. onCreate builds the adapter and starts loader 0; onCreateLoader shows a
 * progress dialog and forces FavoriteParserTask to load, and onLoadFinished fills the adapter and
 * closes the dialog. Tapping a row offers playing it in FavoritePlayActivity, with the row's
 * fields passed as extras, or deleting it from the local database, the server and the list. The
 * static mFlag is shared with FavoritePlayActivity so that leaving to the main screen from there
 * also closes this screen when it restarts.
 */
package com.ec.newproject.projectnegi;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.newproject.projectnegi.service.FavoriteParserTask;
import com.ec.newproject.projectnegi.service.Flag;
import com.ec.newproject.projectnegi.service.Item;
import com.ec.newproject.projectnegi.service.RssListAdapter;
import com.ec.newproject.projectnegi.service.SendFavorite;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FavoriteActivity extends ListActivity implements
		LoaderManager.LoaderCallbacks<ArrayList<Item>> {
	/**
	 * Endpoint that SendFavorite posts to when a song is unfavourited here, with status "0".
	 */
	private static String favoriteUrl = "http://radio.example/python/favDataController.py";
	private ArrayList<Item> mItems; // Item格納用のリスト
	private RssListAdapter mAdapter;
	/**
	 * Static and replaced by a new SendFavorite on each delete.
	 */
	public static SendFavorite deleteFav;
	/**
	 * Static so FavoritePlayActivity can set its finish flag; a fresh Flag is made in each
	 * onCreate, which clears any earlier request.
	 */
	public static Flag mFlag;
	private ProgressDialog mProgressDialog; // now loading...
	TextView main;
	private final String flurryKey = "YOUR_FLURRY_API_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		setTitle("  Favorite");

		main = (TextView) findViewById(R.id.textView3);

		// Must exist before onRestart can run, since onRestart reads its flag without a null
		// check.
		mFlag = new Flag();

		// List用のアレイリストを生成
		mItems = new ArrayList<Item>();
		// RssAdapter(独自)を生成
		mAdapter = new RssListAdapter(FavoriteActivity.this, mItems);

		// The label closes only this screen, returning to whatever started it.
		main.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FavoriteActivity.this.finish();
			}

		});

		// AsyncTaskLoaderを起動
		Bundle args = new Bundle();
		// Loader id 0 is this screen's only loader. The progress dialog is shown in onCreateLoader
		// and dismissed in onLoadFinished. A screen recreated with its loader kept gets no
		// onCreateLoader call, so it has no dialog.
		getLoaderManager().initLoader(0, args, this);
	}

	@Override
	// 読み込み開始時に１度だけ呼ばれる
	public Loader<ArrayList<Item>> onCreateLoader(int id, Bundle args) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Now Loading");
		mProgressDialog.show();
		FavoriteParserTask fvParserTask = new FavoriteParserTask(this);
		// 強制的にロードする
		fvParserTask.forceLoad();
		return fvParserTask;
	}

	@Override
	// ロード完了時に呼ばれる
	public void onLoadFinished(Loader<ArrayList<Item>> loader,
			ArrayList<Item> items) {
		// On a null result the dialog is closed and the adapter is still set, so the list shows
		// empty. A reload replaces the rows shown before.
		mAdapter.clear();
		if (items == null) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} else {
			for (Item item : items) {
				// 取得したItemをアダプタに格納
				mAdapter.add(item);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
		// アダプタをセット
		setListAdapter(mAdapter);
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Item>> loader) {
	}

	@Override
	// リスト項目をタッチした時に呼ばれる
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setIcon(R.drawable.warning);
		alertDialog.setTitle("Which would you want?");

		alertDialog.setPositiveButton("Play Song",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Itemを取得
						Item item = mItems.get(position);
						// 別ページへ遷移
						Intent intent = new Intent(FavoriteActivity.this,
								FavoritePlayActivity.class);
						intent.putExtra("songId", item.getSongId());
						intent.putExtra("recId", item.getRecId());
						intent.putExtra("link", item.getLink());
						intent.putExtra("title", item.getTitle());
						intent.putExtra("artist", item.getArtist());
						intent.putExtra("image", item.getImage());
						intent.putExtra("nicoId", item.getNicoId());
						intent.putExtra("duration", item.getDuration());
						// Pausing the main screen's player first keeps two songs from playing at
						// once; the favourite starts in either case.
						if (MainActivity.mPlayer != null && MainActivity.mPlayer.isPlaying()) {
							MainActivity.mPlayer.pause();
							startActivity(intent);
						} else {
							startActivity(intent);
						}
					}
				});

		alertDialog.setNegativeButton("Delete Song",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FlurryAgent.logEvent("songUnfavorited");
						// SQLからdelete
						MainActivity.FvDbAdapter.open();
						MainActivity.FvDbAdapter
								.deleteBookmark(mItems.get(position)
										.getSongId().toString());
						MainActivity.FvDbAdapter.close();

						// +----------サーバにsend----------+
						String idPost = mItems.get(position).getSongId()
								.toString();
						String recId = mItems.get(position).getRecId()
								.toString();
						deleteFav = new SendFavorite();
						// Status "0" tells the server the song is no longer a favourite for this
						// user id and record id.
						deleteFav.sendFavorite(idPost, MainActivity.id, recId,
								"0", favoriteUrl);
						// +----------ここまで----------+

						mItems.remove(mItems.get(position));
						mAdapter.notifyDataSetChanged();

					}
				});

		alertDialog.show();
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

	@Override
	public void onRestart() {
		super.onRestart();
		// Set by FavoritePlayActivity when its main label is pressed, so coming back here closes
		// this screen too and the user lands on the main screen.
		if (mFlag.getFinishFlg()) {
			FavoriteActivity.this.finish();
		}
	}
}
