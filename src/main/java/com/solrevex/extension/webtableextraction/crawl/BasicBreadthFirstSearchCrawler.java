package com.solrevex.extension.webtableextraction.crawl;

import com.solrevex.tools.LogService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a generic basic crawler which takes in a root i.e. the first page to start with.
 * It performs a breadth first search on the root node and traverses all links discovered in the page
 * looking for all links that are available from the page and printing them to the logs.
 */
public class BasicBreadthFirstSearchCrawler {
    /**
     * The limit is checked only when a URL is taken from the queue, so links from a single page
     * can push the count past this value.
     */
    public static final int MAX_CONNECTED_LINKS_TO_CRAWL = 100;
    // polite link trasversal time for each page iteration in milliseconds
    public static final int POLITENESS_TIME_MILLISECONDS = 200;

    private static final Logger LOGGER = LogService.getRoot();

    /**
     * The FIFO queue gives breadth-first order. connectedLinks keeps every matched link so that
     * none is queued twice.
     */
    private Queue<String> queueOfSitesToCrawl = new LinkedList<>();
    private Set<String> connectedLinks = new HashSet<>();
    /**
     * Matches absolute http or https URLs. The last character class leaves out '.', ',', ';', ':',
     * '!' and '?', so punctuation after a link in text is not captured.
     */
    private String regexForLinks = "\\b(http[s]*)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";


    public int sizeOfConnectedLinks() {
        return connectedLinks.size();
    }


    /**
     * The root URL is queued but never put into connectedLinks. A page that links back to the root
     * therefore queues it again as a new link.
     */
    public void breadthFirstSearch(String rootSite) {
        queueOfSitesToCrawl.add(rootSite);

        URL url = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        boolean connectionSuccessfull = false;
        String line = null;

        while (!queueOfSitesToCrawl.isEmpty()) {
            String urlToCrawl = queueOfSitesToCrawl.poll();
            // termination of crawl when the connected links exceed max number set
            if (connectedLinks.size() > MAX_CONNECTED_LINKS_TO_CRAWL) {
                LOGGER.log(Level.INFO, "Connected URL links exceeds max limit. Quitting Crawl ");
                return;
            }
            // each page taken from the queue is opened and read afresh
            connectionSuccessfull = false;
            stringBuilder.setLength(0);
            // stop retrying once the queue has no further URL to try
            while (!connectionSuccessfull && urlToCrawl != null) {
                try {
                    LOGGER.log(Level.INFO, "Opening URL: " + urlToCrawl);
                    url = new URL(urlToCrawl);
                    bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
                    connectionSuccessfull = true;

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (MalformedURLException mURLException) {
                    LOGGER.log(Level.WARNING, "MalformedURL: " + urlToCrawl);
                    mURLException.printStackTrace();
                    // if a single URL to crawl from the queue has an exception, the crawl should not fail and continue to the next URL in queue
                    urlToCrawl = queueOfSitesToCrawl.poll();
                    connectionSuccessfull = false;
                } catch (IOException ioException) {
                    LOGGER.log(Level.WARNING, "IOException: " + ioException.toString());
                    ioException.printStackTrace();
                    // a read that broke off midway leaves nothing of its page behind
                    stringBuilder.setLength(0);
                    // if a single URL to crawl from the queue has an exception, the crawl should not fail and continue to the next URL in queue
                    urlToCrawl = queueOfSitesToCrawl.poll();
                    connectionSuccessfull = false;
                } finally {
                    // each reader is closed once its page is read or has failed
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // polite to put the thread to sleep for the politeness time before looking at the next page from the queue
                try {

                    // The sleep runs after every attempt, successful or failed, so even
                    // unreachable URLs are spaced POLITENESS_TIME_MILLISECONDS apart.
                    Thread.sleep(POLITENESS_TIME_MILLISECONDS);
                } catch (InterruptedException e) {
                    // do nothing, just continue with creating a new connection
                    e.printStackTrace();
                }

            }

            // if we have reached here then the URL has been opened for reading, also converted in raw HTML string
            String pageContentInHTML = stringBuilder.toString();
            // The whole page body is logged at INFO, so log size grows with page size.
            LOGGER.log(Level.INFO, "Page = \n" + pageContentInHTML);

            Pattern pattern = Pattern.compile(regexForLinks);
            Matcher matcher = pattern.matcher(pageContentInHTML);

            // for each match in the matcher add the link to the Queue
            while (matcher.find()) {
                String matchedWord = matcher.group();
                LOGGER.log(Level.INFO, "*** Matched a URL: " + matchedWord);

                // Links are compared verbatim, so URLs that differ only in a fragment, query order
                // or trailing slash count as separate links.
                if (!connectedLinks.contains(matchedWord)) {
                    connectedLinks.add(matchedWord);
                    LOGGER.log(Level.INFO, "+++ Added link to site: " + matchedWord);
                    queueOfSitesToCrawl.add(matchedWord);
                    connectedLinks.add(matchedWord);
                }
            }

        }

        // close the bufferedReader if not already killed
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                // ignore since the loop execution has ended if this line is called
                e.printStackTrace();
            }
        }

    }

    /**
     * Standalone entry point for a manual crawl from the page given as the first argument, else
     * from a fixed start page. It logs how many distinct links were collected.
     */
    public static void main(String[] args) {
        BasicBreadthFirstSearchCrawler crawler = new BasicBreadthFirstSearchCrawler();
        LOGGER.log(Level.INFO, "Starting a Breadth First Search Crawl");
        crawler.breadthFirstSearch(args.length > 0 ? args[0] : "https://www.baur.de/s/STUHL/#els=true");
        LOGGER.log(Level.INFO, "\nTotal URL links discovered on this page = " + crawler.sizeOfConnectedLinks());

    }

}
