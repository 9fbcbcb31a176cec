/*
 * Shows the games screen with two tappable entries in custom fonts. A tap on either entry starts
 * ActWeb with a "uri" extra that names the game page, and ActWeb then loads that page.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Games tab: the quiz and memory entries open their page in ActWeb.
 */
public class ActGame extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		findViewById(R.id.quiz).setOnClickListener(this);
		findViewById(R.id.memory).setOnClickListener(this);

		// Set Fonts
		Typeface fontT = Typeface.createFromAsset(getAssets(), "ClaireHandBold.ttf");
		((TextView) findViewById(R.id.quiz_label)).setTypeface(fontT);
		((TextView) findViewById(R.id.memory_label)).setTypeface(fontT);
		((TextView) findViewById(R.id.title)).setTypeface(
				Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf"));
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, ActWeb.class);
		// Any view other than the quiz entry maps to the memory page. That mapping is correct only
		// because onCreate sets this listener on just these two views.
		i.putExtra("uri", v.getId() == R.id.quiz ? "game/quiz" : "game/memory");
		startActivity(i);
	}
}
