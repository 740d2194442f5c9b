/*
 * Backs a chat list with a list of Message objects, using two row layouts: system messages (type
 * "0") as plain text, and all others as a full row with content, source icon, user badge, nickname
 * and time. An ordinary row shows an image when its content holds "img=", and emoji-parsed text
 * otherwise. Tapping an image gathers every image URL in the current list and opens
 * ImagePagerActivity at the tapped one. The list is held by reference, so changes the caller makes
 * are seen here.
 */
package com.cydalin.deyu.live.emoji;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.common.util.photoview.ImagePagerActivity;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：聊天中消息的展示
 */
public class MessageAdapter extends BaseAdapter {

    private List<Message> mData = new ArrayList<Message>();

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private static final int TYPE_SYS = 0;
    private static final int TYPE_ORD = 1;
    /**
     * Row type of the most recent getView call; only read inside getView.
     */
    private int currentType;
    /**
     * Rebuilt from mData on every image tap, then passed to the image browser.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private int currentImagePosition;
    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .build();
    class SysViewHolder
    {
        private TextView sysText;
    }
    class ViewHolder {
        TextView contentTv;
        TextView timeText;
        TextView nickText;
        TextView youkeText;
        private SimpleDraweeView image;
        private ImageView soureImage;
        private ImageView userTypeImage;

    }

    public MessageAdapter(Context context, List<Message> list) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing; getView and getItemViewType
        // index mData directly.
        if (position < 0 || position > getCount() - 1) {
            return null;
        }

        return mData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Only "0" selects the system layout; "1", any other value and null all use the ordinary
        // layout, so there are only two types.
        if ("0".equals(mData.get(position).getMsgType())) {
            return TYPE_SYS;
        } else if ("1".equals(mData.get(position).getMsgType())) {
            return TYPE_ORD;
        } else {
            return TYPE_ORD;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SysViewHolder sysHolder;

        final Message msg = mData.get(position);
        // The type decides which holder class a view carries in its tag. ListView only recycles a
        // view into a row of the same type, so the getTag casts below match.
        currentType = getItemViewType(position);
        if(currentType == TYPE_SYS)
        {
            if (convertView == null) {
                sysHolder = new SysViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.chatting_system_item, null);
                sysHolder.sysText=(TextView)convertView.findViewById(R.id.chat_system_text);
                convertView.setTag(sysHolder);
            }
            else
            {
                sysHolder = (SysViewHolder) convertView.getTag();
            }
            sysHolder.sysText.setText(msg.getContent());
        }
        else if(currentType == TYPE_ORD) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.chatting_item, null);
                holder.contentTv = (TextView) convertView.findViewById(R.id.chat_content);
                holder.soureImage=(ImageView)convertView.findViewById(R.id.chat_soure_image);
                holder.userTypeImage=(ImageView)convertView.findViewById(R.id.chat_user_type);
                holder.youkeText=(TextView)convertView.findViewById(R.id.chat_youke_text);
                holder.nickText=(TextView)convertView.findViewById(R.id.chat_nick_name);
                holder.timeText=(TextView)convertView.findViewById(R.id.chat_time);
                holder.image = (SimpleDraweeView)convertView.findViewById(R.id.chat_content_image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
                // Any content containing "img=" is shown as an image. The URL is the content with
                // "[img=" and every "]" removed, so "[img=x.png]" becomes "x.png".
                if (msg.getContent().contains("img=")) {//图片显示
                    holder.image.setVisibility(View.VISIBLE);
                    holder.contentTv.setVisibility(View.GONE);
                    String imageUrl = msg.getContent().replace("[img=", "");
                    holder.image.setImageURI(Uri.parse(imageUrl.replace("]", "")));
                } else {//文本显示
                    holder.contentTv.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                    // Text passes through two steps: EmojiParser converts the content, then
                    // ParseEmojiMsgUtil turns the result into a SpannableString.
                    String unicode = EmojiParser.getInstance(mContext).parseEmoji(msg.getContent());
                    SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);
                    holder.contentTv.setText(spannableString);
                }
            // A source of "1" gets the PC icon; null, empty or any other value gets the mobile
            // icon.
            if (!TextUtils.isEmpty(msg.getSource())&&(msg.getSource().equals("1")))//判断消息来源
            {
                holder.soureImage.setImageResource(R.drawable.chat_source_from_pc);
            }else
            {
                holder.soureImage.setImageResource(R.drawable.chat_source_from_mobile);
            }
            // getUserType must be non-null here. A value other than "0", "1" or "2" sets neither
            // view, so a recycled row keeps the previous row's badge state.
            if(msg.getUserType().equals("0"))
            {
                holder.userTypeImage.setVisibility(View.GONE);
                holder.youkeText.setVisibility(View.VISIBLE);
                holder.youkeText.setText("游客");
            }
            else if(msg.getUserType().equals("2"))
            {
                holder.userTypeImage.setVisibility(View.VISIBLE);
                holder.userTypeImage.setImageResource(R.drawable.chat_admin_image);
                holder.youkeText.setVisibility(View.GONE);
            }
            else if(msg.getUserType().equals("1"))
            {
                holder.userTypeImage.setVisibility(View.VISIBLE);
                holder.userTypeImage.setImageResource(R.drawable.chat_id_image);
                holder.youkeText.setVisibility(View.GONE);
            }
            holder.nickText.setText(msg.getNickName());
            // Takes the characters from length-8 to length-3: "xx 12:34:56" yields "12:34". A time
            // shorter than 8 characters would throw.
            if(!TextUtils.isEmpty(msg.getTime()))
            {
                holder.timeText.setText("【"+msg.getTime().substring(msg.getTime().length()-8,msg.getTime().length()-3)+"】");
            }
            // A new listener is set on each bind so that it captures this row's msg. It is also
            // attached on text rows, where the image is hidden.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urls.clear();
                    for(int i=0;i<mData.size();i++)
                    {
                        if(mData.get(i).getContent().contains("img="))
                        {
                            String imageUrl = mData.get(i).getContent().replace("[img=", "");
                            urls.add(imageUrl.replace("]", ""));
                        }
                    }
                    // The last URL that this message's content contains wins. If none match,
                    // currentImagePosition keeps its value from an earlier tap, which starts at 0.
                    for (int k=0;k<urls.size();k++)
                    {
                        if(msg.getContent().contains(urls.get(k)))
                            currentImagePosition=k;
                    }
                    imageBrowser(currentImagePosition,urls);
                }
            });
        }

        return convertView;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged is needed for the list to redraw.
     */
    public void setDataSet(List<Message> list) {
        this.mData = list;
    }
    /**
     * Passes the URL list and the start index to ImagePagerActivity under the extras "image_urls"
     * and "image_index".
     */
    protected void imageBrowser(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
}
