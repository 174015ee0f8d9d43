// Stands in for androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse (androidx.privacysandbox.ads:ads-adservices,
// served only as an AAR): the response type only, carrying no topics.
package androidx.privacysandbox.ads.adservices.topics

class GetTopicsResponse
