// Stand-in for LikeButton's OnLikeListener (com.like, not on Maven Central).
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
