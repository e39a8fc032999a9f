/*
 * Renders a local PDF one page at a time into a zoomable image view, with previous and next
 * buttons. onCreate reads the id, category and path extras. Only when all three are present and
 * the device runs Lollipop or above does openPdf open the file and show the first page; otherwise
 * the activity finishes. showPage keeps at most one page open, scales it to screen density, and
 * calls updateControls to enable the buttons and put "page/count" in the toolbar title. The page,
 * renderer and file descriptor are held in fields and closed together in onDestroy.
 */
package com.application.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.ui.view.TouchImageView;
import com.application.utils.ActivityUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;

public class PdfRendererActivity extends BaseActivity
{
	private static final String TAG = "PdfRendererActivity";
	private FrameLayout croutonContainer;
	private Toolbar toolbar;

	/**
	 * Opened in openPdf and released in closePdf. currentPage is replaced on each page change and
	 * stays null until the first page renders.
	 */
	private ParcelFileDescriptor fileDescriptor;
	private PdfRenderer pdfRenderer;
	private PdfRenderer.Page currentPage;
	private TouchImageView pageImageView;
	private AppCompatButton previousButton;
	private AppCompatButton nextButton;
	private Intent intent;
	private String pdfId;
	private String category;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_renderer);
		setupBaseActivity();
		setupToolbar();
		bindViews();
		setupButtons();
		// Runs after bindViews and setupButtons because opening the PDF renders into the image
		// view and updates the buttons.
		readIntentExtras();
		applyToolbarStyle();
	}

	private void bindViews()
	{
		croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
		pageImageView = (TouchImageView) findViewById(R.id.fragmentPDfRendererIv);
		previousButton = (AppCompatButton) findViewById(R.id.fragmentPdfRendererPreviousBtn);
		nextButton = (AppCompatButton) findViewById(R.id.fragmentPdfRendererNextBtn);
	}

	private void readIntentExtras()
	{
		intent = getIntent();
		try
		{
			if(intent != null)
			{
				pdfId = intent.getStringExtra("id");
				// A missing category extra makes toString throw, and the catch turns that into
				// finishing the activity like the other failure cases.
				category = intent.getStringExtra("category").toString();
				filePath = intent.getStringExtra("path");
				if(!TextUtils.isEmpty(pdfId) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(filePath))
				{
					// PdfRenderer exists only from Lollipop on, so older devices close the screen
					// instead.
					if(ActivityUtils.isLollipopOrAbove())
					{
						openPdf();
					}
					else
					{
						finish();
						ActivityUtils.applyExitTransition(PdfRendererActivity.this);
					}
				}
				else
				{
					finish();
					ActivityUtils.applyExitTransition(PdfRendererActivity.this);
				}
			}
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
			finish();
			ActivityUtils.applyExitTransition(PdfRendererActivity.this);
		}
	}

	private void applyToolbarStyle()
	{
		try
		{
			FileIconHelper.getInstance(PdfRendererActivity.this).applyThemeToToolbar(PdfRendererActivity.this, PdfRendererActivity.this, toolbar);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	private void setupToolbar()
	{
		try
		{
			toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
			toolbar.setTitle(getResources().getString(R.string.app_name));
			toolbar.setBackgroundColor(getResources().getColor(R.color.black_shade_light));
			toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
			setSupportActionBar(toolbar);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	private void setupButtons()
	{
		styleButtons();
		setupButtonListeners();
	}

	private void setupButtonListeners()
	{
		try
		{
			nextButton.setOnClickListener(new View.OnClickListener()
			{
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void onClick(View v)
				{
					try
					{
						// showPage ignores an index past the last page, and updateControls also
						// disables this button there.
						showPage(currentPage.getIndex() + 1);
					}
					catch(Exception e)
					{
						Logger.error(TAG, e.toString());
					}
				}
			});

			previousButton.setOnClickListener(new View.OnClickListener()
			{
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void onClick(View v)
				{
					try
					{
						// updateControls disables this button on page 0, so index -1 is not
						// requested from it.
						showPage(currentPage.getIndex() - 1);
					}
					catch(Exception e)
					{
						Logger.error(TAG, e.toString());
					}
				}
			});
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	private void styleButtons()
	{
		try
		{
			applyButtonStyle(nextButton);
			applyButtonStyle(previousButton);
		}
		catch(Exception e)
		{
			Log.i(TAG, e.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openPdf()
	{
		try
		{
			// If fileExists reports false, nothing is opened and the screen stays blank without
			// finishing.
			if(fileExists(filePath))
			{
				fileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
				pdfRenderer = new PdfRenderer(fileDescriptor);
				showPage(0);
			}
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void closePdf()
	{
		try
		{
			// The page must be closed before the renderer, and the renderer before its descriptor.
			// If the PDF never opened, whatever is null is skipped.
			if(null != currentPage)
			{
				currentPage.close();
			}
			if(null != pdfRenderer)
			{
				pdfRenderer.close();
			}
			if(null != fileDescriptor)
			{
				fileDescriptor.close();
			}
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showPage(int index)
	{
		try
		{
			// An index at or past the page count returns before the open page is touched, so the
			// current page stays shown.
			if(pdfRenderer.getPageCount() <= index)
			{
				return;
			}
			// PdfRenderer allows only one open page at a time, so the previous page is closed
			// first.
			if(null != currentPage)
			{
				currentPage.close();
			}

			currentPage = pdfRenderer.openPage(index);

			// Each side is scaled by densityDpi / 144, multiplied before dividing. At 480 dpi a
			// 612×792 page becomes 2040×2640.
			Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().densityDpi * currentPage.getWidth() / 144, getResources().getDisplayMetrics().densityDpi * currentPage.getHeight() / 144, Bitmap.Config.ARGB_8888);

			currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			pageImageView.setImageBitmap(bitmap);
			updateControls();
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void updateControls()
	{
		try
		{
			int pageNumber = currentPage.getIndex();
			int pageCount = pdfRenderer.getPageCount();
			// For example, on index 2 of 3 pages previous is enabled, next is disabled and the
			// title reads "3/3".
			previousButton.setEnabled(0 != pageNumber);
			nextButton.setEnabled(pageNumber + 1 < pageCount);
			if(nextButton.isEnabled())
			{
				FileIconHelper.getInstance(PdfRendererActivity.this).applyThemeToButton(PdfRendererActivity.this, PdfRendererActivity.this, nextButton);
			}
			else
			{
				// Disabled buttons get the plain shape instead of the theme styling.
				nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
			}

			if(previousButton.isEnabled())
			{
				FileIconHelper.getInstance(PdfRendererActivity.this).applyThemeToButton(PdfRendererActivity.this, PdfRendererActivity.this, previousButton);
			}
			else
			{
				previousButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
			}
			toolbar.setTitle((pageNumber + 1) + "/" + pageCount);
		}
		catch(Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the page, renderer and descriptor opened by openPdf.
		closePdf();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			finish();
			ActivityUtils.applyExitTransition(PdfRendererActivity.this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(PdfRendererActivity.this).activityStop(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(PdfRendererActivity.this).activityStart(this);
	}

}
