/*
 * Wraps another RecyclerView adapter and adds four fixed rows around its items, so one list can
 * show a refresh header, a top block, the wrapped items, a bottom block and a footer. The fixed
 * rows use the four extreme int view types. Those types map back to the layouts passed to the
 * constructor. Every other position is shifted by 2 and handed to the wrapped adapter for its
 * type, holder creation and binding. A data observer, registered in the constructor, forwards the
 * wrapped adapter's change events with the same shift. Span overrides make fixed rows fill the
 * width in grid and staggered layouts.
 */
package com.midalio.android.fate_it.share;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps another adapter and adds four fixed rows: refresh header at 0, top at 1, bottom at n+2,
 * footer at n+3. Here n is wrappedAdapter.getItemCount(). Wrapped items occupy positions 2 to n+1.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Forwards each change of the wrapped adapter to this adapter, adding 2 for the header and top
	 * rows. For example, an insert at wrapped position 0 is announced at position 2.
	 */
	private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			HeaderFooterAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + 2, itemCount);
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + 2, itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + 2, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			HeaderFooterAdapter.this.notifyItemMoved(fromPosition + 2, toPosition + 2);
		}
	};

	/**
	 * Holds the shared observer from the constructor onward; nothing here unregisters it.
	 */
	private final RecyclerView.Adapter wrappedAdapter;
	private final RefreshHeaderLayout refreshHeaderLayout;
	private final LinearLayout topLayout;
	private final LinearLayout bottomLayout;
	private final FrameLayout footerLayout;

	public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter,
							   RefreshHeaderLayout refreshHeaderLayout,
							   LinearLayout topLayout,
							   LinearLayout bottomLayout,
							   FrameLayout footerLayout) {
		super();
		this.wrappedAdapter = wrappedAdapter;
		this.refreshHeaderLayout = refreshHeaderLayout;
		this.topLayout = topLayout;
		this.bottomLayout = bottomLayout;
		this.footerLayout = footerLayout;
		this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
	}

	private boolean isSpecialViewType(int viewType) {
		// These four values are reserved for the fixed rows. A wrapped adapter that returns one of
		// them as its own view type would get a fixed-row holder and a full span.
		return viewType == Integer.MIN_VALUE || viewType == -2147483647 || viewType == 2147483646 || viewType == Integer.MAX_VALUE;
	}

	@Override
	public int getItemCount() {
		// Example: a wrapped getItemCount() of 3 gives 7 rows. Positions 2 to 4 map to wrapped 0 to 2, 5 is
		// bottom and 6 is footer.
		return wrappedAdapter.getItemCount() + 4;
	}

	/**
	 * Types come from where the position falls. Position 0 and position 1 each get a fixed type.
	 * Positions 2 to n+1 ask the wrapped adapter about position-2, then n+2 and n+3 get the last
	 * two types. Any other position throws.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return Integer.MIN_VALUE;
		}
		if (position == 1) {
			return -2147483647;
		}

		if (position > 1 && position < wrappedAdapter.getItemCount() + 2) {
			return wrappedAdapter.getItemViewType(position - 2);
		}

		if (position == wrappedAdapter.getItemCount() + 2) {
			return 2147483646;
		}

		if (position == wrappedAdapter.getItemCount() + 3) {
			return Integer.MAX_VALUE;
		}

		throw new IllegalArgumentException("Wrong type! Position = " + position);
	}

	/**
	 * Each fixed type wraps the one layout instance given to the constructor, so each of those
	 * views can sit in only one holder at a time.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == Integer.MIN_VALUE) {
			return new HeaderViewHolder(refreshHeaderLayout);
		}

		if (viewType == -2147483647) {
			return new TopViewHolder(topLayout);
		}

		if (viewType == 2147483646) {
			return new BottomViewHolder(bottomLayout);
		}

		if (viewType == Integer.MAX_VALUE) {
			return new FooterViewHolder(footerLayout);
		}

		return wrappedAdapter.onCreateViewHolder(parent, viewType);
	}

	/**
	 * Fixed rows are left unbound; only wrapped positions are passed on, shifted back by 2.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position > 1 && position < wrappedAdapter.getItemCount() + 2) {
			wrappedAdapter.onBindViewHolder(holder, position - 2);
		}
	}

	@Override
	public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// The existing lookup is captured before being replaced, so the wrapped adapter's spans
		// keep applying to its own items.
		if(layoutManager instanceof  GridLayoutManager){
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int i) {
					// Relies on this adapter still being the RecyclerView's adapter; another
					// adapter type would make this cast throw.
					HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();

					// Fixed rows return gridLayoutManager.getSpanCount() instead of delegating.
					if(isSpecialViewType(adapter.getItemViewType(i)))
						return gridLayoutManager.getSpanCount();

					// With a wrapped count of 3, positions 0, 1, 5 and 6 take the full span count.
					// Position 3 asks the old lookup for position 1.
					if(lookup != null)
						return lookup.getSpanSize(i - 2);

					return 1;
				}
			});
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);

		// Only fixed rows inside a StaggeredGridLayoutManager get setFullSpan(true) on their layout params.
		// Wrapped items are left untouched.
		if (isSpecialViewType(getItemViewType(holder.getLayoutPosition()))) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
				p.setFullSpan(true);
			}
		}
	}

	public RecyclerView.Adapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	static class TopViewHolder extends RecyclerView.ViewHolder {
		public TopViewHolder(View itemView) {
			super(itemView);
		}
	}

	static class BottomViewHolder extends RecyclerView.ViewHolder {
		public BottomViewHolder(View itemView) {
			super(itemView);
		}
	}

	static class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

}
